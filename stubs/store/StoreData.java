// Stand-in for the Magento store (mobiconnect modules): its catalog, read from catalog.json,
// and everything the store keeps between requests (stock, carts, customers, wishlists, subscribers).
package store;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class StoreData {

    static final class Item {
        final String itemId, productId;
        final Map<String, String> options; // attribute id -> value id (configurables)
        int qty;
        Item(String itemId, String productId, int qty, Map<String, String> options) {
            this.itemId = itemId; this.productId = productId; this.qty = qty; this.options = options;
        }
    }

    static final class Cart {
        final String id;
        String customerId;          // null for a guest cart
        boolean active = true;      // false once ordered
        String coupon;
        JsonObject billing, shipping;                   // the checkout's addresses (copies of StoreData.addresses entries)
        String email, shippingMethod, paymentMethod;    // the checkout's e-mail and choices
        final Map<String, JsonObject> shippingWith = new LinkedHashMap<>(); // address id -> the form's separate shipping address saved with it
        final List<Item> items = new ArrayList<>();
        Cart(String id, String customerId) { this.id = id; this.customerId = customerId; }
    }

    static final class Customer {
        final String id;
        String firstname, lastname, email, password, hashkey, cartId;
        final Map<String, String> wishlist = new LinkedHashMap<>(); // wishlist item id -> product id
        final List<JsonObject> notifications = new ArrayList<>();
        final Set<String> sessions = new LinkedHashSet<>();         // hash keys of its logins
        Customer(String id) { this.id = id; }
    }

    static final class Order {
        final String id, number, customerId, date = java.time.LocalDate.now().toString(), key = token();
        final List<Item> items;
        final Map<String, Integer> downloads = new LinkedHashMap<>(); // link id -> times downloaded
        JsonObject billing, shipping;            // the addresses of the checkout
        String email, shippingMethod, paymentMethod, status = "pending";
        double[] totals;                         // CartArea.totals at the order: subtotal, discount, shipping, tax, grand total, COD fee
        boolean emailSent;                       // the confirmation e-mail (sendOrderEmail)
        String payment, paymentRef; // the online payment's outcome ("paid" or "failed") and the gateway's reference
        final List<JsonObject> shipment = new ArrayList<>(); // SMSA tracking events, newest first (empty: not shipped)
        Order(String id, String customerId, List<Item> items) {
            this.id = id; this.number = String.valueOf(100000000 + Integer.parseInt(id)); this.customerId = customerId; this.items = items;
        }
    }

    final JsonObject store;
    final Set<String> modules = new LinkedHashSet<>();
    final Map<String, JsonObject> products = new LinkedHashMap<>();
    final Map<String, JsonObject> categories = new LinkedHashMap<>(); // every level, by id
    final Map<String, String> parentOf = new LinkedHashMap<>();
    final List<JsonObject> topCategories = new ArrayList<>();
    final Map<String, JsonObject> brands = new LinkedHashMap<>();
    final JsonArray homepage, cmsPages, storeAddresses, coupons;

    final Map<String, Integer> stock = new LinkedHashMap<>();
    final Map<String, Cart> carts = new LinkedHashMap<>();
    final Map<String, Customer> customers = new LinkedHashMap<>();
    final Set<String> subscribers = new LinkedHashSet<>();
    final List<Order> orders = new ArrayList<>();
    final Map<String, JsonObject> addresses = new LinkedHashMap<>(); // address id -> address (with customer_id: in that customer's book)
    final Set<String> payfortTokens = new LinkedHashSet<>(); // the PayFort SDK tokens handed out
    final Map<String, List<JsonObject>> reviews = new LinkedHashMap<>(); // product id -> its reviews, newest first
    final JsonArray notifications; // the store's broadcast notifications: every customer receives them when created
    final Map<String, Map<String, String>> devices = new LinkedHashMap<>(); // registered FCM token -> Token, type, imei, email
    private int nextCartId = 1001, nextItemId = 1, nextCustomerId = 1, nextWishlistItemId = 1;
    private final String mediaBase;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Reads /store/catalog.json from the class path; image URLs start with mediaBase. */
    StoreData(String mediaBase) {
        this.mediaBase = mediaBase;
        JsonObject data;
        try (InputStream in = StoreData.class.getResourceAsStream("/store/catalog.json")) {
            if (in == null) throw new IllegalStateException("store/catalog.json is not on the class path");
            data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        store = data.getAsJsonObject("store");
        for (JsonElement m : data.getAsJsonArray("modules")) modules.add(m.getAsString());
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject top = e.getAsJsonObject();
            topCategories.add(top);
            categories.put(s(top, "id"), top);
            if (top.has("children")) for (JsonElement c : top.getAsJsonArray("children")) {
                categories.put(s(c.getAsJsonObject(), "id"), c.getAsJsonObject());
                parentOf.put(s(c.getAsJsonObject(), "id"), s(top, "id"));
            }
        }
        for (JsonElement e : data.getAsJsonArray("brands")) brands.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            products.put(s(p, "id"), p);
            stock.put(s(p, "id"), p.get("qty").getAsInt());
        }
        homepage = data.getAsJsonArray("homepage");
        cmsPages = data.getAsJsonArray("cms_pages");
        storeAddresses = data.getAsJsonArray("store_addresses");
        coupons = data.getAsJsonArray("coupons");
        notifications = data.getAsJsonArray("notifications");
    }

    static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    // ---- catalog ----

    String image(String name) { return mediaBase + name + ".png"; }

    String price(double amount) {
        return s(store, "currency") + " " + String.format(Locale.US, "%.2f", amount);
    }

    static boolean hasSpecial(JsonObject p) {
        return p.has("special_price") && p.get("special_price").getAsDouble() < p.get("price").getAsDouble();
    }

    /** The price a customer pays for one unit. */
    static double finalPrice(JsonObject p) {
        return hasSpecial(p) ? p.get("special_price").getAsDouble() : p.get("price").getAsDouble();
    }

    boolean inStock(String productId) { return stock.getOrDefault(productId, 0) > 0; }

    /** Magento anchor categories: a product is in its own categories and in their parents. */
    boolean inCategory(JsonObject p, String categoryId) {
        // Only one parent level is checked, since the constructor records parents only for the
        // children of top categories. A Magento anchor category also takes in the products of
        // deeper descendants.
        for (JsonElement c : p.getAsJsonArray("categories")) {
            String id = c.getAsString();
            if (id.equals(categoryId) || categoryId.equals(parentOf.get(id))) return true;
        }
        return false;
    }

    List<JsonObject> productsOf(String categoryId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : products.values()) if (inCategory(p, categoryId)) list.add(p);
        return list;
    }

    /** A product as the app's list models read it (Homepage_Product_Model and the list adapters). */
    JsonObject listProduct(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("product_id", s(p, "id"));
        o.addProperty("product_name", s(p, "name"));
        o.addProperty("product_image", image(s(p, "image")));
        o.addProperty("regular_price", price(p.get("price").getAsDouble()));
        o.addProperty("special_price", hasSpecial(p) ? price(p.get("special_price").getAsDouble()) : "no_special");
        o.addProperty("stock_status", inStock(s(p, "id")));
        o.addProperty("type", s(p, "type"));
        if (hasSpecial(p)) {
            double regular = p.get("price").getAsDouble();
            o.addProperty("offer", Math.round((regular - finalPrice(p)) * 100 / regular) + "% off");
        }
        return o;
    }

    // ---- customers ----

    static String token() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    Customer addCustomer(String firstname, String lastname, String email, String password) {
        Customer c = new Customer(String.valueOf(nextCustomerId++));
        c.firstname = firstname; c.lastname = lastname; c.email = email; c.password = password;
        c.hashkey = token();
        customers.put(c.id, c);
        for (JsonElement n : notifications) c.notifications.add(n.getAsJsonObject());
        return c;
    }

    Customer customerByEmail(String email) {
        for (Customer c : customers.values()) if (c.email.equalsIgnoreCase(email)) return c;
        return null;
    }

    /** The customer named by customer_id whose hashkey matches, or null. */
    Customer customer(Map<String, String> p) {
        Customer c = customers.get(p.get("customer_id"));
        return c != null && (c.hashkey.equals(p.get("hashkey")) || c.sessions.contains(p.get("hashkey"))) ? c : null;
    }

    String newWishlistItemId() { return String.valueOf(nextWishlistItemId++); }

    // ---- carts ----

    private Cart guestCart(String id) {
        Cart c = id == null ? null : carts.get(id);
        return c != null && c.active && c.customerId == null ? c : null;
    }

    /**
     * The cart a request means: the logged-in customer's cart (a guest cart_id sent along is taken
     * over when the customer has none), otherwise the guest cart cart_id. With create, a missing
     * cart is made. A customer_id whose hashkey doesn't match gets no cart at all.
     */
    Cart cartFor(Map<String, String> p, boolean create) {
        if (present(p, "customer_id")) {
            Customer c = customer(p);
            if (c == null) return null;
            Cart cart = c.cartId == null ? null : carts.get(c.cartId);
            if (cart == null || !cart.active) {
                cart = guestCart(p.get("cart_id"));
                if (cart != null) cart.customerId = c.id;
                else if (create) cart = newCart(c.id);
                if (cart != null) c.cartId = cart.id;
            }
            return cart;
        }
        Cart cart = guestCart(p.get("cart_id"));
        return cart == null && create ? newCart(null) : cart;
    }

    private Cart newCart(String customerId) {
        Cart c = new Cart(String.valueOf(nextCartId++), customerId);
        carts.put(c.id, c);
        return c;
    }

    /** Turns a cart into an order and closes the cart (what the checkout's saveorder does). */
    Order placeOrder(Cart cart) {
        Order o = new Order(String.valueOf(orders.size() + 1), cart.customerId, new ArrayList<>(cart.items));
        o.billing = cart.billing; o.shipping = cart.shipping; o.email = cart.email;
        o.shippingMethod = cart.shippingMethod; o.paymentMethod = cart.paymentMethod; o.totals = CartArea.totals(this, cart);
        for (Item i : cart.items) stock.merge(i.productId, -i.qty, Integer::sum);
        cart.active = false;
        orders.add(o);
        return o;
    }

    /** An order by its number (or its id), or null. */
    Order order(String ref) {
        for (Order o : orders) if (o.number.equals(ref) || o.id.equals(ref)) return o;
        return null;
    }

    static boolean present(Map<String, String> p, String key) {
        String v = p.get(key);
        return v != null && !v.isEmpty() && !v.equals("null");
    }

    /** The cart badge number: the sum of the quantities. */
    static int itemsCount(Cart c) {
        int n = 0;
        for (Item i : c.items) n += i.qty;
        return n;
    }

    int qtyInCart(Cart c, String productId) {
        int n = 0;
        for (Item i : c.items) if (i.productId.equals(productId)) n += i.qty;
        return n;
    }

    /** Adds qty of a product with the chosen options; returns an error message, or null when added. */
    String addToCart(Cart cart, JsonObject p, int qty, Map<String, String> options) {
        String id = s(p, "id"), error = stockError(cart, p, qty);
        if (error != null) return error;
        for (Item i : cart.items)
            if (i.productId.equals(id) && i.options.equals(options)) { i.qty += qty; return null; }
        cart.items.add(new Item(String.valueOf(nextItemId++), id, qty, options));
        return null;
    }

    /** Why the cart can't hold its quantity of a product plus more (out of stock, or more than is left), or null. */
    String stockError(Cart cart, JsonObject p, int more) {
        int available = stock.getOrDefault(s(p, "id"), 0);
        if (available <= 0) return "\"" + s(p, "name") + "\" is out of stock.";
        if (qtyInCart(cart, s(p, "id")) + more > available)
            return "The requested quantity for \"" + s(p, "name") + "\" is not available. Only " + available + " left in stock.";
        return null;
    }

    /** The chosen options of a configurable product as {attribute label, value label} pairs. */
    static List<String[]> optionLabels(JsonObject p, Map<String, String> chosen) {
        List<String[]> list = new ArrayList<>();
        if (p.has("options")) for (JsonElement a : p.getAsJsonArray("options"))
            for (JsonElement v : a.getAsJsonObject().getAsJsonArray("values"))
                if (s(v.getAsJsonObject(), "id").equals(chosen.get(s(a.getAsJsonObject(), "id"))))
                    list.add(new String[]{s(a.getAsJsonObject(), "label"), s(v.getAsJsonObject(), "label")});
        return list;
    }

    /** Checks the options of a configurable product: every attribute chosen with a known value. */
    static String checkOptions(JsonObject p, Map<String, String> chosen) {
        if (!p.has("options")) return null;
        for (JsonElement e : p.getAsJsonArray("options")) {
            JsonObject att = e.getAsJsonObject();
            String value = chosen.get(s(att, "id"));
            boolean known = false;
            if (value != null) for (JsonElement v : att.getAsJsonArray("values"))
                known |= value.equals(s(v.getAsJsonObject(), "id"));
            if (!known) return "Please specify the product's option(s): " + s(att, "label") + ".";
        }
        return null;
    }
}
