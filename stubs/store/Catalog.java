// Stand-in for the Magento store's catalog browsing: the category tree, a category's or a brand's products and the product
// search, sorted, narrowed by layered-navigation filters and paged as the listing screens ask.
package store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Catalog {
    private static final String BRAND = "brand/"; // an id "brand/<brand id>" lists that brand's products
    private static final String[][] SORTS = {{"name", "Name: A to Z", "Name: Z to A"}, {"price", "Price: low to high", "Price: high to low"}};

    private Catalog() {
    }

    static void register(StoreServer s) {
        s.route("mobiconnect/category/getmaincategories", p -> categories(s, s.data(), p), false);
        s.route("mobiconnect/category/categoryProducts", p -> {
            StoreData d = s.data();
            String id = p.get("id");
            List<JsonObject> list = new ArrayList<>();
            JsonArray subs = new JsonArray();
            if (id.startsWith(BRAND)) {
                for (JsonObject pr : d.products.values()) if (id.equals(BRAND + StoreData.s(pr, "brand"))) list.add(pr);
            } else {
                list = d.productsOf(id);
                for (JsonElement c : children(d.categories.get(id))) subs.add(row(d, c.getAsJsonObject()));
            }
            return listing(d, p, list, subs);
        }, false);
        s.route("mobiconnect/category/productSearch", p -> {
            StoreData d = s.data();
            String q = p.getOrDefault("query", "").trim().toLowerCase();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject pr : d.products.values())
                if (!q.isEmpty() && (StoreData.s(pr, "name") + " " + StoreData.s(pr, "description").replaceAll("<[^>]*>", ""))
                        .toLowerCase().contains(q)) list.add(pr);
            return listing(d, p, list, new JsonArray());
        }, false);
    }

    /**
     * Without id the top categories, with the store's slider banners on top; with id that category's
     * children, some of its products and its header.
     */
    private static JsonElement categories(StoreServer s, StoreData d, Map<String, String> p) {
        if (!StoreData.present(p, "id")) {
            JsonArray list = new JsonArray(), banners = new JsonArray();
            for (JsonObject c : d.topCategories) list.add(row(d, c));
            for (JsonElement e : d.homepage)
                if ("banners_widget".equals(StoreData.s(e.getAsJsonObject(), "type"))) for (JsonElement b : e.getAsJsonObject().getAsJsonArray("banners")) {
                    banners.add(StoreServer.obj("product_id", s.link(StoreData.s(b.getAsJsonObject(), "target")), "title", "",
                            "link_to", StoreData.s(b.getAsJsonObject(), "link_to"), "type", "image", "banner_image", d.image(StoreData.s(b.getAsJsonObject(), "image"))));
                }
            return StoreServer.obj("data", StoreServer.obj("categories", list, "bannerstatus", banners.size() > 0 ? "ENABLED" : "DISABLED",
                    "show", "TOP", "banner", banners));
        }
        JsonObject cat = d.categories.get(p.get("id"));
        JsonArray subs = new JsonArray(), products = new JsonArray();
        for (JsonElement c : children(cat)) subs.add(row(d, c.getAsJsonObject()));
        for (JsonObject pr : d.productsOf(p.get("id")))
            if (products.size() < 6) products.add(StoreServer.obj("product_id", StoreData.s(pr, "id"), "product_name", StoreData.s(pr, "name"),
                    "product_image", d.image(StoreData.s(pr, "image")), "product_price", d.price(StoreData.finalPrice(pr))));
        JsonArray having = new JsonArray();
        having.add(products.size() > 0 ? "IN" : "OUT");
        return StoreServer.obj("data", StoreServer.obj("subcategory", subs, "havingproduct", having, "product", products,
                "category_name", StoreData.s(cat, "name"), "has_category_image", "Yes", "category_banner_image", d.image(StoreData.s(cat, "image"))));
    }

    private static JsonArray children(JsonObject category) {
        return category.has("children") ? category.getAsJsonArray("children") : new JsonArray();
    }

    private static JsonObject row(StoreData d, JsonObject c) {
        return StoreServer.obj("category_id", StoreData.s(c, "id"), "category_name", StoreData.s(c, "name"),
                "category_image", d.image(StoreData.s(c, "image")), "product_count", String.valueOf(d.productsOf(StoreData.s(c, "id")).size()),
                "has_child", children(c).size() > 0 ? "yes" : "no");
    }

    /** One page of the products that pass multi_filter, in the order asked, with the filters and sorts they offer. */
    private static Object listing(StoreData d, Map<String, String> p, List<JsonObject> all, JsonArray subs) {
        JsonObject chosen = StoreData.present(p, "multi_filter") ? StoreServer.GSON.fromJson(p.get("multi_filter"), JsonObject.class) : new JsonObject();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject pr : all) {
            boolean keep = true;
            for (Map.Entry<String, JsonElement> f : chosen.entrySet()) keep &= f.getValue().getAsJsonObject().has(option(pr, f.getKey()));
            if (keep) list.add(pr);
        }
        String order = p.getOrDefault("order", "");
        Comparator<JsonObject> by = order.equals("name") ? Comparator.comparing((JsonObject pr) -> StoreData.s(pr, "name"))
                : order.equals("price") ? Comparator.comparingDouble(StoreData::finalPrice) : null;
        if (by != null) list.sort("desc".equals(p.get("dir")) ? by.reversed() : by);
        int size = d.store.get("page_size").getAsInt(), page = Integer.parseInt(p.getOrDefault("page", "1"));
        if (page < 1 || (page - 1) * size >= list.size()) return "NO_PRODUCTS";

        StoreData.Customer customer = d.customer(p);
        JsonArray products = new JsonArray();
        for (JsonObject pr : list.subList((page - 1) * size, Math.min(page * size, list.size()))) {
            JsonObject o = d.listProduct(pr);
            o.addProperty("Inwishlist", customer != null && customer.wishlist.containsValue(StoreData.s(pr, "id")) ? "IN" : "OUT");
            products.add(o);
        }
        JsonArray filter = new JsonArray(), labels = new JsonArray(), sort = new JsonArray();
        for (String[] att : new String[][]{{"manufacturer", "Brand"}, {"price", "Price"}}) {
            Map<String, String> options = new TreeMap<>();
            for (JsonObject pr : all) options.put(option(pr, att[0]), att[0].equals("price") ? priceLabel(d, option(pr, att[0]))
                    : StoreData.s(d.brands.get(option(pr, att[0])), "name"));
            JsonArray values = new JsonArray();
            for (Map.Entry<String, String> o : options.entrySet()) values.add(o.getKey() + "#" + o.getValue());
            filter.add(StoreServer.obj(att[0], values));
            labels.add(StoreServer.obj("att_code", att[0], "att_label", att[1]));
        }
        JsonObject newsort = new JsonObject();
        for (String[] s : SORTS) {
            JsonArray dirs = new JsonArray();
            dirs.add("asc");
            dirs.add("desc");
            sort.add(StoreServer.obj(s[0], dirs));
            newsort.addProperty(s[0] + "_asc#" + s[1], s[0] + "#asc");
            newsort.addProperty(s[0] + "_desc#" + s[2], s[0] + "#desc");
        }
        return StoreServer.obj("data", StoreServer.obj("products", products, "sub_category", subs, "filter", filter,
                "filter_label", labels, "sort", sort, "newsort", newsort));
    }

    /** The product's option id of a filter attribute: its brand id, or its price range "from-to" in steps of 100. */
    private static String option(JsonObject pr, String attribute) {
        if (!attribute.equals("price")) return StoreData.s(pr, attribute.equals("manufacturer") ? "brand" : attribute);
        int from = (int) (StoreData.finalPrice(pr) / 100) * 100;
        return from + "-" + (from + 100);
    }

    private static String priceLabel(StoreData d, String range) {
        String[] r = range.split("-");
        return d.price(Double.parseDouble(r[0])) + " - " + d.price(Double.parseDouble(r[1]) - 0.01);
    }
}
