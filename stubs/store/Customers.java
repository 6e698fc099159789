// Stand-in for the store's customer account endpoints (mobiconnect/customer_account/...): sign-up,
// login with a hash key per session, forgotten password, profile, deletion, and downloadable links.
// Facebook's service can't be reached from here, so socialLogin can't confirm a token: it answers as a
// store that could not confirm the sign-in with Facebook.
package store;

import static store.StoreServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Customers {
    static final String EXPIRED = "Your session has expired. Please log in again.";

    private Customers() {
    }

    static void register(StoreServer s) {
        String a = "mobiconnect/customer_account/";
        s.route(a + "register", p -> signUp(s.data(), p), false);
        s.route(a + "login", p -> login(s.data(), p), false);
        s.route(a + "socialLogin", p -> reply("error", "We could not confirm your sign-in with Facebook. Please try again or sign in with your e-mail."), false);
        s.route(a + "forgotPassword", p -> forgotPassword(s.data(), p), false);
        s.route(a + "customerInfo", p -> info(s.data(), p), false);
        s.route(a + "updateProfile", p -> update(s.data(), p), false);
        s.route(a + "deleteCustomer", p -> delete(s.data(), p), false);
        s.route(a + "downloads", p -> downloads(s, p), false);
        s.route("downloadable/download/link", p -> download(s.data(), p), true); // the app's downloader sends no header
    }

    /** {data:{customer:[o]}}, the answer shape of the profile endpoints. */
    private static JsonObject reply(JsonObject o) {
        JsonArray list = new JsonArray();
        list.add(o);
        return obj("data", obj("customer", list));
    }

    private static JsonObject reply(String status, String message) {
        return reply(obj("status", status, "message", message));
    }

    private static String weak(String password) {
        return password == null || password.length() < 8 ? "The password needs at least 8 characters." : null;
    }

    private static JsonElement signUp(StoreData d, Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim();
        if (!StoreData.present(p, "firstname") || !StoreData.present(p, "lastname") || !StoreData.present(p, "password"))
            return reply("error", "Please fill in all the required fields.");
        if (!StoreServer.EMAIL.matcher(email).matches()) return reply("error", "Please enter a valid e-mail address.");
        if (d.customerByEmail(email) != null) return reply("error", "There is already an account with this e-mail address.");
        String weak = weak(p.get("password"));
        if (weak != null) return reply("error", weak);
        StoreData.Customer c = d.addCustomer(p.get("firstname").trim(), p.get("lastname").trim(), email, p.get("password"));
        return session(d, c, p.get("cart_id"), "Thank you for registering.");
    }

    private static JsonElement login(StoreData d, Map<String, String> p) {
        StoreData.Customer c = d.customerByEmail(p.getOrDefault("email", "").trim());
        if (c == null || !c.password.equals(p.get("password"))) return reply("error", "Invalid login or password.");
        return session(d, c, p.get("cart_id"), "Welcome back, " + c.firstname + ".");
    }

    /** Opens a session with a hash key of its own; the guest cart joins the customer's cart. */
    private static JsonElement session(StoreData d, StoreData.Customer c, String guestCartId, String message) {
        String hash = StoreData.token();
        c.sessions.add(hash);
        Map<String, String> q = new HashMap<>();
        q.put("customer_id", c.id);
        q.put("hashkey", hash);
        q.put("cart_id", guestCartId);
        StoreData.Cart cart = d.cartFor(q, false); // the customer's cart, or the guest cart taken over
        StoreData.Cart guest = guestCartId == null ? null : d.carts.get(guestCartId);
        if (cart != null && guest != null && guest != cart && guest.active && guest.customerId == null) {
            for (StoreData.Item i : guest.items) d.addToCart(cart, d.products.get(i.productId), i.qty, i.options);
            guest.active = false;
        }
        JsonObject o = obj("status", "success", "message", message, "customer_id", c.id, "hash", hash, "email", c.email,
                "name", c.firstname + " " + c.lastname, "items_count", String.valueOf(cart == null ? 0 : StoreData.itemsCount(cart)));
        if (cart != null) o.addProperty("cart_id", cart.id);
        return reply(o);
    }

    private static JsonElement forgotPassword(StoreData d, Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim();
        if (d.customerByEmail(email) == null) return reply("error", "There is no account with the e-mail address " + email + ".");
        // Nothing is sent here; only the answer is given. The store this imitates e-mails the
        // reset link that this message names.
        return reply("success", "We have sent a link to reset your password to " + email + ".");
    }

    private static JsonElement info(StoreData d, Map<String, String> p) {
        StoreData.Customer c = d.customer(p);
        if (c == null) return reply("error", EXPIRED);
        return reply(obj("customer_info", obj("email", c.email, "firstname", c.firstname, "lastname", c.lastname)));
    }

    /** The name, or with change_password=1 the password (the old one must match, the new one be confirmed). */
    private static JsonElement update(StoreData d, Map<String, String> p) {
        StoreData.Customer c = d.customer(p);
        if (c == null) return reply("error", EXPIRED);
        if ("1".equals(p.get("change_password"))) {
            if (!c.password.equals(p.get("old_password"))) return reply("error", "The current password you entered is not correct.");
            String weak = weak(p.get("new_password"));
            if (weak != null) return reply("error", weak);
            if (!p.get("new_password").equals(p.get("confirm_password"))) return reply("error", "The new passwords do not match.");
            c.password = p.get("new_password");
            return reply("success", "Your password has been changed.");
        }
        if (!StoreData.present(p, "firstname") || !StoreData.present(p, "lastname"))
            return reply("error", "Please enter your first and last name.");
        c.firstname = p.get("firstname").trim();
        c.lastname = p.get("lastname").trim();
        return reply("success", "You saved the account information.");
    }

    private static JsonElement delete(StoreData d, Map<String, String> p) {
        StoreData.Customer c = d.customer(p);
        if (c == null) return reply("error", EXPIRED);
        d.customers.remove(c.id);
        return reply("success", "Your account has been deleted.");
    }

    /** Downloads left of a link in an order: "Unlimited", or the number. */
    private static String left(StoreData.Order o, JsonObject link) {
        int max = link.get("downloads").getAsInt();
        return max == 0 ? "Unlimited" : String.valueOf(max - o.downloads.getOrDefault(StoreData.s(link, "id"), 0));
    }

    /** The links of the downloadable products an order holds, each as {product, link}. */
    private static List<JsonObject[]> links(StoreData d, StoreData.Order o) {
        List<JsonObject[]> list = new ArrayList<>();
        for (StoreData.Item i : o.items) {
            JsonObject product = d.products.get(i.productId);
            if (product.has("links")) for (JsonElement e : product.getAsJsonArray("links")) list.add(new JsonObject[]{product, e.getAsJsonObject()});
        }
        return list;
    }

    /** The links of the downloadable products in the customer's orders. */
    private static JsonElement downloads(StoreServer s, Map<String, String> p) {
        StoreData d = s.data();
        StoreData.Customer c = d.customer(p);
        if (c == null) return obj("data", obj("status", "error", "message", EXPIRED));
        JsonArray list = new JsonArray();
        for (StoreData.Order o : d.orders) {
            if (c.id.equals(o.customerId)) for (JsonObject[] l : links(d, o)) {
                String left = left(o, l[1]);
                list.add(obj("order_id", o.number, "date", o.date, "title", StoreData.s(l[0], "name"),
                        "link_title", StoreData.s(l[1], "title"), "file_name", StoreData.s(l[1], "file"),
                        "download_url", s.baseUrl() + "downloadable/download/link/id/" + o.key + "_" + StoreData.s(l[1], "id"),
                        "status", left.equals("0") ? "expired" : "available", "remaining_dowload", left)); // sic: the app reads this name
            }
        }
        return obj("data", obj("status", "success", "downloads", list));
    }

    /** A link's file: downloadable/download/link/id/<order key>_<link id>, counted against its downloads. */
    private static Object download(StoreData d, Map<String, String> p) {
        for (StoreData.Order o : d.orders)
            for (JsonObject[] l : links(d, o)) {
                String id = StoreData.s(l[1], "id");
                if (!(o.key + "_" + id).equals(p.get("id"))) continue;
                if (left(o, l[1]).equals("0")) return "<html><body><p>The link has expired.</p></body></html>";
                o.downloads.merge(id, 1, Integer::sum);
                return StoreData.s(l[1], "content");
            }
        return "<html><body><p>The link is not available.</p></body></html>";
    }
}
