// Stand-in for the Magento store and its mobiconnect modules: a small HTTP server on 127.0.0.1
// that answers the app's base_url endpoints from catalog.json and from what was sent before.
package store;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public final class StoreServer {

    public static final String DEFAULT_HEADER_KEY = "::magenative::";
    public static final String HEADER_NAME = "Mobiconnectheader";

    /** An endpoint: gets the request parameters, answers a JsonElement (sent as JSON) or a String (sent as HTML). */
    interface Route { Object handle(Map<String, String> p); }

    private static final Map<Integer, StoreServer> RUNNING = new HashMap<>();
    private static final String STOPPER = "store.StoreServer.stopper.";   // system property key + port
    private final AutoCloseable stopper = this::stop;                     // JDK type: usable from any class loader
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    private final int port;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();  // "module/controller/action", lower case
    private final Set<String> openRoutes = new LinkedHashSet<>(); // routes that need no header (pages)
    private final Map<String, byte[]> images = new HashMap<>();
    private StoreData data;
    private String headerKey;
    private Set<String> modules;                                 // null: the data file's

    private StoreServer(int port) throws IOException {
        this.port = port;
        System.setProperty("java.awt.headless", "true");
        data = new StoreData(baseUrl() + "media/");
        headerKey = DEFAULT_HEADER_KEY;
        registerRoutes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /**
     * Starts the store on 127.0.0.1:port, or returns the one already running there. A store that
     * another class loader started on that port (another Robolectric sandbox) is stopped and replaced.
     */
    public static synchronized StoreServer start(int port) {
        StoreServer s = RUNNING.get(port);
        if (s == null) {
            Object other = System.getProperties().get(STOPPER + port);
            try {
                if (other instanceof AutoCloseable) ((AutoCloseable) other).close();
                s = new StoreServer(port);
            } catch (Exception e) {
                throw new IllegalStateException("store: cannot listen on 127.0.0.1:" + port, e);
            }
            RUNNING.put(port, s);
            System.getProperties().put(STOPPER + port, s.stopper);
        }
        return s;
    }

    public void stop() {
        synchronized (StoreServer.class) {
            RUNNING.remove(port);
            System.getProperties().remove(STOPPER + port, stopper);
        }
        http.stop(0);
    }

    /** Reloads catalog.json and forgets carts, customers, wishlists, subscribers and the settings below. */
    public synchronized void reset() {
        data = new StoreData(baseUrl() + "media/");
        headerKey = DEFAULT_HEADER_KEY;
        modules = null;
    }

    /** The key the store expects in the Mobiconnectheader request header; null accepts any request. */
    public synchronized void setHeaderKey(String key) { headerKey = key; }

    /** The mobiconnect modules the store reports as enabled; an empty set means none, null the data file's list. */
    public synchronized void setModules(Collection<String> names) {
        modules = names == null ? null : new LinkedHashSet<>(names);
    }

    /** The store view's locale_code (the splash's language), until reset. */
    public synchronized void setLocale(String code) { data.store.addProperty("locale_code", code); }

    /** Whether the store allows guest checkout (viewcart's allowed_guest_checkout), until reset. */
    public synchronized void setGuestCheckout(boolean allowed) { data.store.addProperty("allowed_guest_checkout", allowed ? "1" : "0"); }

    /** Registers a customer (as a sign-up would) and returns {customer_id, hashkey}. */
    public synchronized String[] addCustomer(String firstname, String lastname, String email, String password) {
        if (data.customerByEmail(email) != null) throw new IllegalArgumentException("customer exists: " + email);
        StoreData.Customer c = data.addCustomer(firstname, lastname, email, password);
        return new String[]{c.id, c.hashkey};
    }

    /** Places the order of the open cart cartId (as the checkout's saveorder does) and returns the order number. */
    public synchronized String placeOrder(String cartId) {
        StoreData.Cart cart = data.carts.get(cartId);
        if (cart == null || !cart.active) throw new IllegalArgumentException("no open cart: " + cartId);
        return data.placeOrder(cart).number;
    }

    /** Adds a tracking event (now, at location) to the shipment of order number (as the courier reports it). */
    public synchronized void addShipmentEvent(String number, String waybill, String code, String description, String location, String comment) {
        StoreData.Order o = data.order(number);
        if (o == null) throw new IllegalArgumentException("no order: " + number);
        o.shipment.add(0, obj("waybill", waybill, "code", code, "description", description,
                "time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '), "location", location, "comment", comment));
    }

    public int port() { return port; }

    /** A link of the data file: one starting with / is on this store. */
    String link(String target) { return target.startsWith("/") ? baseUrl() + target.substring(1) : target; }

    /** http://127.0.0.1:port/ : what the app's base_url points at. */
    public String baseUrl() { return "http://127.0.0.1:" + port + "/"; }

    public static void main(String[] args) {
        StoreServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Store stand-in listening on " + s.baseUrl());
    }

    // ---------------------------------------------------------------- routes

    private void registerRoutes() {
        routes.put("mobiconnectadvcart/index/getmodulelist", this::getModuleList);
        routes.put("mobiconnect/checkout/getcartcount", this::getCartCount);
        routes.put("mobiconnect/category/getsecondlevelcategory", this::getSecondLevelCategory);
        routes.put("mobihome/index/gethomepage", this::getHomePage);
        routes.put("mobiconnect/index/subscribe", this::subscribe);
        routes.put("mobiconnect/checkout/addtocart", this::addToCart);
        routes.put("mobiconnectwishlist/customer_wishlist/addtowishlist", this::addToWishlist);
        routes.put("mobiconnectwishlist/customer_wishlist/removeitem", this::removeWishlistItem);
        routes.put("cms/page/view", this::cmsPage);
        openRoutes.add("cms/page/view");
        // the areas' own classes in this package register theirs here
        Catalog.register(this);
        Customers.register(this);
        CartArea.register(this);
        Cms.register(this);
        ProductView.register(this);
        Notifications.register(this);
        Payments.register(this);
        Orders.register(this);
        Checkout.register(this);
    }

    /** Adds an endpoint "module/controller/action"; open ones need no header (pages a WebView loads). */
    void route(String path, Route r, boolean open) {
        routes.put(path.toLowerCase(), r);
        if (open) openRoutes.add(path.toLowerCase());
    }

    /** The current data and state (replaced by reset). */
    StoreData data() { return data; }

    private JsonElement getModuleList(Map<String, String> p) {
        JsonObject list = new JsonObject();
        Set<String> enabled = modules != null ? modules : data.modules;
        if (enabled.isEmpty()) list.addProperty("no_modules", "true");
        for (String m : enabled) list.addProperty(m, "1");
        return obj("data", obj("modules", list));
    }

    private JsonElement getCartCount(Map<String, String> p) {
        StoreData.Cart cart = data.cartFor(p, false);
        JsonObject o = obj("success", cart != null ? "true" : "false");
        if (cart != null) o.addProperty("items_count", String.valueOf(StoreData.itemsCount(cart)));
        for (String k : new String[]{"default_store", "locale_code", "payfort_identifier", "payfort_access"})
            o.addProperty(k, StoreData.s(data.store, k));
        return o;
    }

    private JsonElement getSecondLevelCategory(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonObject top : data.topCategories) {
            JsonObject c = category(top);
            JsonArray subs = new JsonArray();
            if (top.has("children")) for (JsonElement e : top.getAsJsonArray("children")) subs.add(category(e.getAsJsonObject()));
            c.addProperty("has_child", subs.size() > 0 ? "true" : "false");
            c.add("sub_category", subs);
            list.add(c);
        }
        return obj("status", "success", "categories", list);
    }

    private JsonObject category(JsonObject c) {
        JsonObject o = obj("category_id", StoreData.s(c, "id"), "category_name", StoreData.s(c, "name"),
                "category_image", data.image(StoreData.s(c, "image")));
        o.addProperty("has_child", c.has("children") && c.getAsJsonArray("children").size() > 0 ? "true" : "false");
        return o;
    }

    private JsonElement getHomePage(Map<String, String> p) {
        StoreData.Customer customer = data.customer(p);
        JsonArray sections = new JsonArray();
        for (JsonElement e : data.homepage) {
            JsonObject layout = e.getAsJsonObject();
            String type = StoreData.s(layout, "type");
            JsonObject section = obj("type", type);
            switch (type) {
                case "banner": case "doublebanner": case "triplebanner":
                    section.add("banner_content", banners(layout));
                    break;
                case "banners_widget":
                    section.add("widget", banners(layout));
                    break;
                case "category": {
                    JsonObject cat = data.categories.get(StoreData.s(layout, "category_id"));
                    section.addProperty("category_name", StoreData.s(cat, "name"));
                    section.addProperty("categroy_id", StoreData.s(cat, "id")); // sic: the app reads this name
                    JsonArray products = new JsonArray();
                    for (JsonObject prod : data.productsOf(StoreData.s(cat, "id")))   // in stock first, then catalog order
                        if (products.size() < 8 && data.inStock(StoreData.s(prod, "id"))) products.add(data.listProduct(prod));
                    for (JsonObject prod : data.productsOf(StoreData.s(cat, "id")))
                        if (products.size() < 8 && !data.inStock(StoreData.s(prod, "id"))) products.add(data.listProduct(prod));
                    section.add("category_products", products);
                    break;
                }
                case "brands": {
                    JsonArray brands = new JsonArray();
                    for (JsonObject b : data.brands.values())
                        brands.add(obj("brand_id", StoreData.s(b, "id"), "brand_name", StoreData.s(b, "name"),
                                "brand_image", data.image(StoreData.s(b, "image"))));
                    section.add("brands", brands);
                    break;
                }
                case "bottom_categories": {
                    JsonArray cats = new JsonArray();
                    for (JsonElement id : layout.getAsJsonArray("category_ids")) {
                        JsonObject c = data.categories.get(id.getAsString());
                        cats.add(obj("name", StoreData.s(c, "name"), "icon", data.image(StoreData.s(c, "image")), "id", StoreData.s(c, "id")));
                    }
                    section.add("bottom_categories", cats);
                    break;
                }
                default:
                    throw new IllegalStateException("catalog.json: unknown home section " + type);
            }
            sections.add(section);
        }
        JsonObject d = obj("status", "success");
        for (String k : new String[]{"support_phone", "support_email", "facebook_url"}) d.addProperty(k, StoreData.s(data.store, k));
        d.addProperty("notification_count", String.valueOf(customer == null ? 0 : customer.notifications.size()));
        d.add("homepage_info", sections);
        return obj("data", d);
    }

    /** Banner objects {banner_image, product_id (the target: an id, or a URL for "website"), link_to}. */
    private JsonArray banners(JsonObject layout) {
        JsonArray list = new JsonArray();
        for (JsonElement e : layout.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            list.add(obj("banner_image", data.image(StoreData.s(b, "image")), "product_id", link(StoreData.s(b, "target")), "link_to", StoreData.s(b, "link_to")));
        }
        return list;
    }

    private JsonElement subscribe(Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim();
        if (!EMAIL.matcher(email).matches())
            return obj("status", "error", "message", "Please enter a valid e-mail address.");
        if (!data.subscribers.add(email.toLowerCase()))
            return obj("status", "enabled", "message", "This e-mail address is already subscribed.");
        return obj("status", "enabled", "message", "Thank you for your subscription.");
    }

    private JsonElement addToCart(Map<String, String> p) {
        JsonObject product = data.products.get(p.get("product_id"));
        if (product == null) return cartReply("false", "The product you requested was not found.");
        int qty;
        try {
            qty = StoreData.present(p, "qty") ? Integer.parseInt(p.get("qty").trim()) : 1;
        } catch (NumberFormatException e) {
            qty = 0;
        }
        if (qty <= 0) return cartReply("false", "Please enter a valid quantity.");
        Map<String, String> options = superAttributes(p);
        String error = StoreData.checkOptions(product, options);
        if (error != null) return cartReply("false", error);
        if (StoreData.present(p, "customer_id") && data.customer(p) == null)
            return cartReply("false", Customers.EXPIRED);
        StoreData.Cart cart = data.cartFor(p, true);
        error = data.addToCart(cart, product, qty, options);
        if (error != null) return cartReply("false", error);
        JsonObject reply = cartReply("true", StoreData.s(product, "name") + " was added to your shopping cart.");
        reply.getAsJsonObject("cart_id").addProperty("cart_id", cart.id);
        reply.getAsJsonObject("cart_id").addProperty("items_count", String.valueOf(StoreData.itemsCount(cart)));
        return reply;
    }

    /** The reply of addtocart (and applycoupon): {cart_id:{success, message}}. */
    static JsonObject cartReply(String success, String message) {
        return obj("cart_id", obj("success", success, "message", message));
    }

    /** Configurable options: super_attribute as a JSON object {<attribute id>: <value id>}. */
    private static Map<String, String> superAttributes(Map<String, String> p) {
        Map<String, String> options = new LinkedHashMap<>();
        if (StoreData.present(p, "super_attribute")) {
            try {
                JsonObject o = GSON.fromJson(p.get("super_attribute"), JsonObject.class);
                for (Map.Entry<String, JsonElement> e : o.entrySet()) options.put(e.getKey(), e.getValue().getAsString());
            } catch (JsonParseException | IllegalStateException | UnsupportedOperationException ignored) {
                // not a JSON object: no options
            }
        }
        return options;
    }

    private JsonElement addToWishlist(Map<String, String> p) {
        StoreData.Customer c = data.customer(p);
        if (c == null) return obj("status", "false", "message", "Please log in to add products to your wishlist.");
        JsonObject product = data.products.get(p.get("prodID"));
        if (product == null) return obj("status", "false", "message", "The product you requested was not found.");
        for (Map.Entry<String, String> e : c.wishlist.entrySet())
            if (e.getValue().equals(StoreData.s(product, "id")))
                return obj("status", "true", "message", StoreData.s(product, "name") + " is already in your wishlist.",
                        "wishlist-item-id", e.getKey());
        String itemId = data.newWishlistItemId();
        c.wishlist.put(itemId, StoreData.s(product, "id"));
        return obj("status", "true", "message", StoreData.s(product, "name") + " has been added to your wishlist.",
                "wishlist-item-id", itemId);
    }

    private JsonElement removeWishlistItem(Map<String, String> p) {
        StoreData.Customer c = data.customer(p);
        if (c == null) return obj("status", "false", "message", "Please log in to manage your wishlist.");
        String productId = c.wishlist.remove(p.get("item_id"));
        if (productId == null) return obj("status", "false", "message", "This item is not in your wishlist.");
        return obj("status", "true", "message", StoreData.s(data.products.get(productId), "name") + " has been removed from your wishlist.");
    }

    /** A CMS page as HTML: cms/page/view/id/<url_key or id>. */
    private Object cmsPage(Map<String, String> p) {
        for (JsonElement e : data.cmsPages) {
            JsonObject page = e.getAsJsonObject();
            if (page.get("url_key").getAsString().equals(p.get("id")) || page.get("id").getAsString().equals(p.get("id")))
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + StoreData.s(page, "title")
                        + "</title></head><body>" + StoreData.s(page, "content") + "</body></html>";
        }
        return "<!DOCTYPE html><html><body><h1>404 Not Found</h1><p>The page you requested was not found.</p></body></html>";
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/media/") && path.endsWith(".png")) {
                send(ex, "image/png", image(URLDecoder.decode(path.substring(7, path.length() - 4), "UTF-8")));
                return;
            }
            // Magento 1 routing: module/controller/action[/key/value...]
            String[] seg = Arrays.stream(path.split("/")).filter(x -> !x.isEmpty()).toArray(String[]::new);
            String key = seg.length >= 3 ? (seg[0] + "/" + seg[1] + "/" + seg[2]).toLowerCase() : "";
            Map<String, String> params = new LinkedHashMap<>();
            if (ex.getRequestMethod().equalsIgnoreCase("POST")) {
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                // A multipart POST body is read but none of its fields become parameters, unlike
                // Magento under PHP, where multipart form fields reach the request parameters just
                // as urlencoded ones do.
                if (!type.startsWith("multipart/")) parseForm(body, params);
            }
            parseForm(ex.getRequestURI().getRawQuery(), params);
            for (int i = 3; i + 1 < seg.length; i += 2)
                params.put(URLDecoder.decode(seg[i], "UTF-8"), URLDecoder.decode(seg[i + 1], "UTF-8"));

            Object answer;
            synchronized (this) {
                Route route = routes.get(key);
                String sent = ex.getRequestHeaders().getFirst(HEADER_NAME);
                if (route == null)
                    answer = obj("success", "false", "status", "error", "message", "No such endpoint: " + path);
                else if (headerKey != null && !openRoutes.contains(key) && !headerKey.equals(sent))
                    answer = obj("header", "false");
                else
                    answer = route.handle(params);
            }
            if (answer instanceof String) send(ex, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            else send(ex, "application/json; charset=utf-8", GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, "application/json; charset=utf-8",
                    GSON.toJson(obj("success", "false", "status", "error", "message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // Every answer goes out with HTTP status 200, including the unknown-endpoint reply, the
        // CMS "404 Not Found" page and the error JSON from a failed handler, whereas Magento sends
        // its no-route page with status 404.
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** A small PNG in a solid colour derived from the name. */
    private synchronized byte[] image(String name) throws IOException {
        byte[] png = images.get(name);
        if (png == null) {
            BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f);
            for (int x = 0; x < 120; x++) for (int y = 0; y < 120; y++) img.setRGB(x, y, c.getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            images.put(name, png);
        }
        return png;
    }

    /** A JsonObject from key, value pairs (values: String, Number, Boolean or JsonElement). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v == null ? null : v.toString());
        }
        return o;
    }
}
