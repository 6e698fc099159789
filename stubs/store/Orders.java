// Stand-in for the store's order endpoints: the customer's orders a page at a time,
// one order's details, and the SMSA courier's tracking events of an order's shipment.
package store;

import static store.StoreData.s;
import static store.StoreServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class Orders {
    private static final int PAGE = 10;

    private Orders() {
    }

    static void register(StoreServer s) {
        s.route("mobiconnect/customer_account/orderList", p -> list(s.data(), p), false);
        s.route("mobiconnect/customer_account/orderView", p -> view(s.data(), p), false);
        s.route("smsashipping/smsa/tracking", p -> tracking(s.data(), p), false);
    }

    /** page (from the path): the customer's orders, newest first; "NO_ORDER" past the last page. */
    private static Object list(StoreData d, Map<String, String> p) {
        StoreData.Customer c = d.customer(p);
        if (c == null) return obj("data", obj("status", "error", "message", Customers.EXPIRED));
        List<StoreData.Order> mine = new ArrayList<>();
        for (StoreData.Order o : d.orders) if (c.id.equals(o.customerId)) mine.add(0, o);
        int page;
        try {
            page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int from = (page - 1) * PAGE;
        if (from >= mine.size()) return page > 1 ? "NO_ORDER" : obj("data", obj("status", "no_order", "message", "You have placed no orders."));
        JsonArray list = new JsonArray();
        for (StoreData.Order o : mine.subList(from, Math.min(from + PAGE, mine.size()))) {
            JsonObject v = summary(d, o);
            list.add(obj("order_id", o.id, "number", o.number, "date", o.date, "ship_to", s(v, "ship_to"),
                    "order_status", status(o), "total_amount", s(v, "grandtotal"),
                    "show_shipment", shippable(d, o) ? "Yes" : "No"));
        }
        return obj("data", obj("status", "success", "orderdata", list));
    }

    /** order_id (the entity id): one of the customer's orders with its addresses, totals and lines. */
    private static JsonElement view(StoreData d, Map<String, String> p) {
        StoreData.Customer c = d.customer(p);
        if (c == null) return obj("data", obj("status", "error", "message", Customers.EXPIRED));
        for (StoreData.Order o : d.orders) {
            if (!o.id.equals(p.get("order_id")) || !c.id.equals(o.customerId)) continue;
            JsonArray lines = new JsonArray();
            for (StoreData.Item i : o.items) {
                JsonObject prod = d.products.get(i.productId);
                double unit = StoreData.finalPrice(prod);
                JsonArray options = new JsonArray();
                for (String[] x : StoreData.optionLabels(prod, i.options)) options.add(obj("option_title", x[0], "option_value", x[1]));
                if (prod.has("links")) for (JsonElement l : prod.getAsJsonArray("links")) options.add(obj("link_title", s(l.getAsJsonObject(), "title")));
                lines.add(obj("product_id", i.productId, "product_name", s(prod, "name"), "product_price", d.price(unit),
                        "product_image", d.image(s(prod, "image")), "product_qty", String.valueOf(i.qty),
                        "rowsubtotal", d.price(unit * i.qty), "product_type", s(prod, "type"), "option", options));
            }
            JsonObject v = summary(d, o);
            v.add("ordered_items", lines);
            JsonArray one = new JsonArray();
            one.add(v);
            return obj("data", obj("status", "success", "orderview", one));
        }
        return obj("data", obj("status", "error", "message", "The order was not found."));
    }

    /** Whether anything in the order is shipped (downloadable products are not): the app then offers tracking. */
    private static boolean shippable(StoreData d, StoreData.Order o) {
        for (StoreData.Item i : o.items) if (!d.products.get(i.productId).has("links")) return true;
        return false;
    }

    private static String status(StoreData.Order o) {
        return o.status.substring(0, 1).toUpperCase() + o.status.substring(1);
    }

    /** The order's date, label, shipping address and method, payment and totals, as orderView names them. */
    private static JsonObject summary(StoreData d, StoreData.Order o) {
        JsonObject a = o.shipping != null ? o.shipping : new JsonObject(), ship = Checkout.method(d, "shipping_methods", o.shippingMethod),
                pay = Checkout.method(d, "payment_methods", o.paymentMethod);
        Function<String, String> f = k -> a.has(k) ? s(a, k) : "";
        JsonObject v = obj("orderdate", o.date, "orderlabel", "Order # " + o.number + " - " + status(o),
                "ship_to", (f.apply("firstname") + " " + f.apply("lastname")).trim(), "street", f.apply("street"), "city", f.apply("city"),
                "state", f.apply("region"), "pincode", f.apply("pincode"), "country", f.apply("country"), "mobile", f.apply("phone"),
                "shipping_method", ship == null ? "" : s(ship, "label"), "method_code", pay == null ? "" : s(pay, "value"),
                "method_title", pay == null ? "" : s(pay, "label"),
                "subtotal", d.price(o.totals[0]), "tax_amount", d.price(o.totals[3]), "shipping", d.price(o.totals[2]),
                "discount", d.price(o.totals[1]), "grandtotal", d.price(o.totals[4]));
        if (o.totals[5] > 0) v.addProperty("cash_on_delivery", d.price(o.totals[5]));
        return v;
    }

    /** order_id (the increment number), is_api: the tracking events of the order's shipment. */
    private static JsonElement tracking(StoreData d, Map<String, String> p) {
        StoreData.Order o = d.order(p.get("order_id"));
        if (o == null) return obj("status", "error", "message", "The order was not found.");
        if (o.shipment.isEmpty()) return obj("status", "error", "message", "Order # " + o.number + " has not been shipped yet.");
        // The events are the ones stored on the order. This stub never asks the SMSA courier's
        // tracking service.
        JsonArray events = new JsonArray();
        o.shipment.forEach(events::add);
        return obj("status", "success", "data", events);
    }
}
