// Stand-in for the store's product page endpoints: the product detail (mobiconnect) and the
// product reviews (mobiconnectreview), computed from catalog.json and the reviews posted.
package store;

import static store.StoreServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ProductView {
    private ProductView() {
    }

    static void register(StoreServer s) {
        s.route("mobiconnect/catalog/view", p -> view(s.data(), p), false);
        s.route("mobiconnectreview/index/getProductReview", p -> reviews(s.data(), p), false);
        s.route("mobiconnectreview/index/addReview", p -> addReview(s.data(), p), false);
    }

    /** prodID [customer_id, hashkey]: the product as a list shows it, plus images, tabs, options and its wishlist item. */
    private static JsonElement view(StoreData d, Map<String, String> p) {
        JsonObject product = d.products.get(p.get("prodID"));
        if (product == null) return obj("data", obj("status", "error", "message", "The product you requested was not found."));
        JsonObject o = d.listProduct(product);
        JsonArray images = new JsonArray();
        images.add(o.get("product_image"));
        o.add("product_images", images);
        o.addProperty("description", StoreData.s(product, "description"));
        StringBuilder spec = new StringBuilder("<table>");
        row(spec, "Brand", StoreData.s(d.brands.get(StoreData.s(product, "brand")), "name"));
        List<String> names = new ArrayList<>();
        for (JsonElement c : product.getAsJsonArray("categories")) names.add(StoreData.s(d.categories.get(c.getAsString()), "name"));
        row(spec, "Category", String.join(", ", names));
        JsonArray options = product.has("options") ? product.getAsJsonArray("options") : new JsonArray();
        for (JsonElement a : options) {
            names.clear();
            for (JsonElement v : a.getAsJsonObject().getAsJsonArray("values")) names.add(StoreData.s(v.getAsJsonObject(), "label"));
            row(spec, StoreData.s(a.getAsJsonObject(), "label"), String.join(", ", names));
        }
        o.addProperty("specification", spec.append("</table>").toString());
        o.add("options", options);
        StoreData.Customer c = d.customer(p);
        if (c != null) for (Map.Entry<String, String> e : c.wishlist.entrySet())
            if (e.getValue().equals(StoreData.s(product, "id"))) o.addProperty("wishlist-item-id", e.getKey());
        return obj("data", obj("status", "success", "product", o));
    }

    private static void row(StringBuilder html, String label, String value) {
        html.append("<tr><th>").append(label).append("</th><td>").append(value).append("</td></tr>");
    }

    /** prodID: the product's reviews, newest first, with the average of all their votes. */
    private static JsonElement reviews(StoreData d, Map<String, String> p) {
        JsonObject product = d.products.get(p.get("prodID"));
        if (product == null) return obj("data", obj("status", "error", "message", "The product you requested was not found."));
        String name = StoreData.s(product, "name"), guests = StoreData.s(d.store, "guest_can_review");
        List<JsonObject> list = d.reviews.getOrDefault(StoreData.s(product, "id"), new ArrayList<>());
        if (list.isEmpty())
            return obj("data", obj("status", "no_review", "message", "Be the first to review this product.",
                    "reviewed-product", name, "guest-can-review", guests));
        JsonArray all = new JsonArray();
        double sum = 0;
        int votes = 0;
        for (JsonObject r : list) {
            all.add(r);
            for (JsonElement v : r.getAsJsonArray("vote")) {
                JsonObject vote = v.getAsJsonObject();
                sum += vote.get("rating-value-" + StoreData.s(vote, "rating-code").toLowerCase(Locale.ROOT)).getAsInt();
                votes++;
            }
        }
        return obj("data", obj("status", "success", "reviewed-product", name, "review-count", String.valueOf(list.size()),
                "overall-review", String.format(Locale.US, "%.1f", sum / votes), "guest-can-review", guests, "productreview", all));
    }

    /** prodID, nickname, title, detail, ratings (a JSON object: rating code -> 1..5) [customer_id, hashkey]. */
    private static JsonElement addReview(StoreData d, Map<String, String> p) {
        JsonObject product = d.products.get(p.get("prodID"));
        if (product == null) return reply("error", "The product you requested was not found.");
        if (StoreData.present(p, "customer_id") && d.customer(p) == null)
            return reply("error", Customers.EXPIRED);
        if (d.customer(p) == null && "0".equals(StoreData.s(d.store, "guest_can_review")))
            return reply("error", "Please log in to write a review.");
        for (String k : new String[]{"nickname", "title", "detail"})
            if (!StoreData.present(p, k) || p.get(k).trim().isEmpty())
                return reply("error", "Please fill in the nickname, the summary and the review.");
        JsonObject ratings;
        try {
            ratings = StoreServer.GSON.fromJson(p.getOrDefault("ratings", "{}"), JsonObject.class);
        } catch (JsonParseException e) {
            ratings = null;
        }
        JsonArray votes = new JsonArray();
        for (JsonElement e : d.store.getAsJsonArray("review_ratings")) {
            String code = e.getAsString();
            String value = ratings != null && ratings.has(code) ? ratings.get(code).getAsString() : "";
            if (!value.matches("[1-5]")) return reply("error", "Please rate the product's " + code.toLowerCase(Locale.ROOT) + ".");
            votes.add(obj("rating-code", code, "rating-value-" + code.toLowerCase(Locale.ROOT), value));
        }
        d.reviews.computeIfAbsent(StoreData.s(product, "id"), k -> new ArrayList<>()).add(0, obj(
                "review-by", p.get("nickname").trim(), "posted_on", LocalDate.now().toString(),
                "review-title", p.get("title").trim(), "review-description", p.get("detail").trim(), "vote", votes));
        return reply("success", "Thank you for your review of " + StoreData.s(product, "name") + ".");
    }

    private static JsonObject reply(String status, String message) {
        return obj("data", obj("status", status, "message", message));
    }
}
