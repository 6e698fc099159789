// Stand-in for the store's checkout: the customer's address book, the checkout's
// addresses, shipping and payment methods and choice, placing the order from the cart, the order
// e-mail, and the web checkout's one-page checkout.
package store;

import static store.StoreData.present;
import static store.StoreData.s;
import static store.StoreServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class Checkout {
    static final String EMPTY = "You have no items in your shopping cart.";
    static final String OUT_OF_STOCK = "Some of the products are out of stock."; // the app localises exactly this text
    static final String[] FIELDS = {"firstname", "lastname", "street", "city", "region", "country", "phone"};

    private Checkout() {
    }

    static void register(StoreServer s) {
        s.route("mobiconnect/customer_account/getCustomerAddress", p -> addresses(s.data(), p), false);
        s.route("mobiconnect/customer_account/saveAddress", p -> saveBookAddress(s.data(), p), false);
        s.route("mobiconnect/checkout/saveaddress", p -> saveCheckoutAddress(s.data(), p), false);
        s.route("mobiconnect/checkout/getsaveshippingpayament", p -> methods(s.data(), p), false);
        s.route("mobiconnect/checkout/saveshippingpayament", p -> saveMethods(s.data(), p), false);
        s.route("mobiconnect/checkout/saveorder", p -> saveOrder(s.data(), p), false);
        s.route("mobiconnect/index/sendOrderEmail", p -> sendEmail(s.data(), p), false);
        s.route("mobiconnectcheckout/onepage/index", p -> webCheckout(s.data(), p), true);
    }

    /** An order (by number) as the store holds it, for tests: e-mail, status, addresses, methods, lines and totals. */
    public static JsonObject order(StoreServer s, String number) {
        StoreData.Order o = s.data().order(number);
        if (o == null) return null;
        JsonArray lines = new JsonArray();
        for (StoreData.Item i : o.items) lines.add(obj("product_id", i.productId, "qty", i.qty));
        return obj("order_id", o.id, "customer_id", o.customerId, "email", o.email, "status", o.status, "billing", o.billing,
                "shipping", o.shipping, "shipping_method", o.shippingMethod, "payment_method", o.paymentMethod, "lines", lines,
                "grandtotal", s.data().price(o.totals[4]), "email_sent", o.emailSent);
    }

    /** The entry value of a method list of the store ("shipping_methods" or "payment_methods"), or null. */
    static JsonObject method(StoreData d, String list, String value) {
        for (JsonElement e : d.store.getAsJsonArray(list))
            if (s(e.getAsJsonObject(), "value").equals(value)) return e.getAsJsonObject();
        return null;
    }

    /** The e-mail sent, when it is one (a guest's app sends its session's "213" at times), else the one known. */
    private static String email(Map<String, String> p, String known) {
        String e = p.getOrDefault("email", "").trim();
        return StoreServer.EMAIL.matcher(e).matches() ? e : known;
    }

    private static JsonObject fail(String message) {
        return obj("success", "false", "message", message);
    }

    /** Why an address can't be used (a required field empty, a wrong mobile number), or null. */
    private static String check(JsonObject a) {
        for (String f : FIELDS)
            if (!f.equals("region") && (s(a, f) == null || s(a, f).trim().isEmpty() || s(a, f).equals("no city")))
                return "Please enter the " + (f.equals("firstname") || f.equals("lastname") ? "full name" : f) + " of the address.";
        return s(a, "phone").matches("0?5\\d{8}") ? null : "Please enter a valid mobile number (05xxxxxxxx).";
    }

    /** Keeps an address (in the customer's book, or for the cart of a guest) under a new id. */
    private static JsonObject keep(StoreData d, JsonObject a, StoreData.Customer c, StoreData.Cart cart) {
        a.addProperty("address_id", String.valueOf(d.addresses.size() + 1));
        a.addProperty("pincode", "");
        if (c != null) a.addProperty("customer_id", c.id);
        else a.addProperty("cart_id", cart.id);
        d.addresses.put(s(a, "address_id"), a);
        return a;
    }

    /** A kept address the request may use: one of the customer's, or one kept for this cart. */
    private static JsonObject usable(StoreData d, String id, StoreData.Customer c, StoreData.Cart cart) {
        JsonObject a = id == null ? null : d.addresses.get(id);
        return a != null && (c != null && c.id.equals(s(a, "customer_id")) || cart.id.equals(s(a, "cart_id"))) ? a : null;
    }

    /** The app's free-text form: first_last_street_city_state_zip_country_phone. */
    private static JsonObject parse(String text) {
        String[] v = text.split("_", -1);
        JsonObject a = new JsonObject();
        if (v.length == 8) for (int i = 0, f = 0; i < 8; i++) if (i != 5) a.addProperty(FIELDS[f++], v[i].trim());
        return a;
    }

    private static JsonElement addresses(StoreData d, Map<String, String> p) {
        StoreData.Customer c = d.customer(p);
        if (c == null) return obj("data", obj("status", "error", "message", Customers.EXPIRED));
        JsonArray list = new JsonArray();
        for (JsonObject a : d.addresses.values()) if (c.id.equals(s(a, "customer_id"))) list.add(a);
        return obj("data", obj("status", list.size() == 0 ? "no_address" : "success", "address", list));
    }

    /** firstname, lastname, street, city, region, country, phone: a new address in the customer's book. */
    private static JsonElement saveBookAddress(StoreData d, Map<String, String> p) {
        StoreData.Customer c = d.customer(p);
        if (c == null) return fail(Customers.EXPIRED);
        JsonObject a = new JsonObject();
        for (String f : FIELDS) a.addProperty(f, p.getOrDefault(f, "").trim());
        String error = check(a);
        return error != null ? fail(error) : obj("success", "true", "address_id", s(keep(d, a, c, null), "address_id"));
    }

    /** The address step: address_id + shipping_address_id (kept ones), or BILLINGADDRESS + SHIPPINGADDRESS texts; email. */
    private static JsonElement saveCheckoutAddress(StoreData d, Map<String, String> p) {
        StoreData.Customer c = d.customer(p);
        if (present(p, "customer_id") && c == null) return fail(Customers.EXPIRED);
        StoreData.Cart cart = d.cartFor(p, false);
        if (cart == null || cart.items.isEmpty()) return fail(EMPTY);
        String email = email(p, c != null ? c.email : cart.email);
        if (email == null) return fail("Please enter a valid e-mail address.");
        JsonObject billing, shipping;
        if (present(p, "BILLINGADDRESS")) {
            String bill = p.get("BILLINGADDRESS"), ship = present(p, "SHIPPINGADDRESS") ? p.get("SHIPPINGADDRESS") : bill;
            billing = parse(bill);
            shipping = parse(ship);
            String error = check(billing) != null ? check(billing) : check(shipping);
            if (error != null) return fail(error);
            billing = keep(d, billing, c, cart);
            shipping = ship.equals(bill) ? billing : keep(d, shipping, c, cart);
            if (shipping != billing) cart.shippingWith.put(s(billing, "address_id"), shipping);
        } else {
            billing = usable(d, p.get("address_id"), c, cart);
            shipping = usable(d, p.get("shipping_address_id"), c, cart);
            if (billing == null || shipping == null) return fail("The address was not found.");
            // the app posts the form's saved address as shipping too: the shipping address saved with it stays
            shipping = cart.shippingWith.getOrDefault(s(shipping, "address_id"), shipping);
        }
        cart.billing = billing.deepCopy();
        cart.shipping = shipping.deepCopy();
        cart.email = email;
        return obj("success", "true", "address_id", s(billing, "address_id"));
    }

    /** The cart of a checkout request with its addresses set, or null (then error[0] says why). */
    private static StoreData.Cart checkoutCart(StoreData d, Map<String, String> p, String[] error) {
        StoreData.Cart cart = d.cartFor(p, false);
        error[0] = present(p, "customer_id") && d.customer(p) == null ? Customers.EXPIRED
                : cart == null || cart.items.isEmpty() ? EMPTY
                : cart.shipping == null ? "Please enter the billing and shipping address first." : null;
        return error[0] == null ? cart : null;
    }

    /** The shipping methods priced for the cart, and the payment methods. */
    private static JsonElement methods(StoreData d, Map<String, String> p) {
        String[] error = new String[1];
        StoreData.Cart cart = checkoutCart(d, p, error);
        if (cart == null) return fail(error[0]);
        JsonArray shipping = new JsonArray();
        String chosen = cart.shippingMethod;
        for (JsonElement e : d.store.getAsJsonArray("shipping_methods")) {
            cart.shippingMethod = s(e.getAsJsonObject(), "value");
            shipping.add(obj("label", s(e.getAsJsonObject(), "label"), "value", cart.shippingMethod,
                    "additional_data", d.price(CartArea.totals(d, cart)[2])));
        }
        cart.shippingMethod = chosen;
        return obj("success", "true", "payfort_custom_text", s(d.store, "payfort_custom_text"),
                "payments", obj("methods", d.store.getAsJsonArray("payment_methods").deepCopy()), "shipping", obj("methods", shipping));
    }

    /** shipping_method, payment_method: the cart's choice. */
    private static JsonElement saveMethods(StoreData d, Map<String, String> p) {
        String[] error = new String[1];
        StoreData.Cart cart = checkoutCart(d, p, error);
        if (cart == null) return fail(error[0]);
        if (method(d, "shipping_methods", p.get("shipping_method")) == null) return fail("Please select a valid shipping method.");
        if (method(d, "payment_methods", p.get("payment_method")) == null) return fail("Please select a valid payment method.");
        cart.shippingMethod = p.get("shipping_method");
        cart.paymentMethod = p.get("payment_method");
        return obj("success", "true");
    }

    /** Why the cart can't be ordered, or null. */
    private static String orderError(StoreData d, StoreData.Cart cart) {
        for (StoreData.Item i : cart.items) if (d.stockError(cart, d.products.get(i.productId), 0) != null) return OUT_OF_STOCK;
        return cart.shippingMethod == null || cart.paymentMethod == null ? "Please select the shipping and payment method." : null;
    }

    /** The cart (customer_id + hashkey, or cart_id) becomes an order with its addresses, methods and totals. */
    private static JsonElement saveOrder(StoreData d, Map<String, String> p) {
        String[] error = new String[1];
        StoreData.Cart cart = checkoutCart(d, p, error);
        if (cart == null) return fail(error[0]);
        if ((error[0] = orderError(d, cart)) != null) return fail(error[0]);
        cart.email = email(p, cart.email);
        return obj("success", "true", "order_id", d.placeOrder(cart).number, "message", "Your order has been received.");
    }

    /** order_id (the number): the order's confirmation e-mail. */
    private static JsonElement sendEmail(StoreData d, Map<String, String> p) {
        StoreData.Order o = d.order(p.get("order_id"));
        if (o == null) return fail("The order was not found.");
        o.emailSent = true;
        return obj("success", "true", "message", "The order confirmation was sent to " + o.email + ".");
    }

    /**
     * The web checkout (customer_id, or method guest + cart_id): the cart with a form for the address; the form
     * posted back places the order with cash on delivery. Done or empty, the page hands back to the app's bridge.
     */
    private static String webCheckout(StoreData d, Map<String, String> p) {
        StoreData.Customer c = d.customers.get(p.get("customer_id"));
        StoreData.Cart cart = d.carts.get(c != null ? c.cartId : p.get("cart_id"));
        String back = "<button id=\"continue\" onclick=\"Android.ContinueShopping('true')\">Continue shopping</button>";
        if (cart == null || !cart.active || cart.items.isEmpty()) return page("<p>" + EMPTY + "</p>" + back);
        cart.shippingMethod = s(d.store.getAsJsonArray("shipping_methods").get(0).getAsJsonObject(), "value");
        cart.paymentMethod = "cashondelivery"; // this page's checkout: standard shipping, cash on delivery
        String error = null;
        if (present(p, "street")) {
            JsonObject a = new JsonObject();
            for (String f : FIELDS) a.addProperty(f, p.getOrDefault(f, "").trim());
            cart.email = email(p, c != null ? c.email : null);
            error = cart.email == null ? "Please enter a valid e-mail address." : check(a);
            if (error == null) {
                cart.billing = keep(d, a, c, cart).deepCopy();
                cart.shipping = cart.billing;
                error = orderError(d, cart);
            }
            if (error == null) return page("<p>Thank you for your order. Your order number is " + d.placeOrder(cart).number + ".</p>" + back);
        }
        StringBuilder html = new StringBuilder(error == null ? "" : "<p class=\"error\">" + error + "</p>").append("<ul>");
        for (StoreData.Item i : cart.items) html.append("<li>").append(i.qty).append(" x ").append(s(d.products.get(i.productId), "name")).append("</li>");
        html.append("</ul><p>Grand total with cash on delivery: ").append(d.price(CartArea.totals(d, cart)[4])).append("</p><form method=\"post\">");
        for (String f : c == null ? new String[]{"email", "firstname", "lastname", "street", "city", "region", "phone"}
                : new String[]{"firstname", "lastname", "street", "city", "region", "phone"})
            html.append("<input name=\"").append(f).append("\" placeholder=\"").append(f).append("\">");
        return page(html.append("<input type=\"hidden\" name=\"country\" value=\"SA\"><button>Place order</button></form>").toString());
    }

    private static String page(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Checkout</title></head><body><h1>Checkout</h1>" + body + "</body></html>";
    }
}
