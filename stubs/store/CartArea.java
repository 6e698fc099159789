// Stand-in for the store's cart endpoints besides addtocart and getcartcount: the cart
// with its totals, quantity changes, removal, emptying and coupons, on StoreData's carts.
package store;

import static store.StoreData.s;
import static store.StoreServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class CartArea {
    private CartArea() {
    }

    static void register(StoreServer s) {
        s.route("mobiconnect/checkout/viewcart", p -> viewCart(s.data(), p), false);
        s.route("mobiconnect/checkout/updateqty", p -> updateQty(s.data(), p), false);
        s.route("mobiconnect/checkout/deletecart", p -> deleteItem(s.data(), p), false);
        s.route("mobiconnect/checkout/emptyshoppingcart", p -> emptyCart(s.data(), p), false);
        s.route("mobiconnect/checkout/applycoupon", p -> applyCoupon(s.data(), p), false);
    }

    /** customer_id + hashkey or cart_id: the lines and totals; no top-level success unless the cart is empty. */
    private static JsonElement viewCart(StoreData d, Map<String, String> p) {
        StoreData.Cart cart = d.cartFor(p, false);
        if (cart == null || cart.items.isEmpty())
            return obj("success", "false", "message", "You have no items in your shopping cart.");
        JsonArray lines = new JsonArray();
        for (StoreData.Item i : cart.items) {
            JsonObject prod = d.products.get(i.productId);
            double unit = StoreData.finalPrice(prod);
            JsonArray chosen = new JsonArray(), error = new JsonArray();
            for (String[] o : StoreData.optionLabels(prod, i.options)) chosen.add(obj("label", o[0], "value", o[1]));
            String stock = d.stockError(cart, prod, 0);
            if (stock != null) error.add(stock);
            lines.add(obj("product_id", i.productId, "item_id", i.itemId, "product-name", s(prod, "name"),
                    "product_image", d.image(s(prod, "image")), "product_price", d.price(unit), "sub-total", d.price(unit * i.qty),
                    "quantity", i.qty, "product_type", s(prod, "type"), "options_selected", chosen, "error", error));
        }
        double[] t = totals(d, cart);
        double free = d.store.get("free_shipping_from").getAsDouble();
        JsonArray total = new JsonArray();
        total.add(obj("amounttopay", d.price(t[0]), "discount_amount", d.price(t[1]), "shipping_amount", d.price(t[2]),
                "tax_amount", d.price(t[3]), "subtotal_with_discount", d.price(t[0] - t[1]),
                "subtotal_with_tax", d.price(t[0] - t[1] + t[3]), "discount_code", cart.coupon == null ? "" : cart.coupon));
        if (t[5] > 0) total.get(0).getAsJsonObject().addProperty("cod_fee", d.price(t[5])); // only with cash on delivery chosen
        return obj("data", obj("items_count", String.valueOf(StoreData.itemsCount(cart)), "products", lines, "total", total,
                "grandtotal", d.price(t[4]), "allowed_guest_checkout", s(d.store, "allowed_guest_checkout"),
                "shipping_message", t[2] == 0 ? "" : "Add " + d.price(free - t[0] + t[1]) + " more to your cart for free shipping."));
    }

    /**
     * {subtotal, discount, shipping, tax, grand total, COD fee}: the coupon's percent off, the chosen shipping method's rate
     * (the flat rate before a choice) below the free-shipping amount, tax on the rest, the fee of cash on delivery.
     */
    static double[] totals(StoreData d, StoreData.Cart cart) {
        double sub = 0;
        for (StoreData.Item i : cart.items) sub += StoreData.finalPrice(d.products.get(i.productId)) * i.qty;
        JsonObject coupon = coupon(d, cart.coupon);
        double discount = coupon == null ? 0 : Math.round(sub * coupon.get("percent").getAsDouble()) / 100.0;
        JsonObject method = Checkout.method(d, "shipping_methods", cart.shippingMethod); // the chosen one, or the flat rate before a choice
        double shipping = sub - discount >= d.store.get("free_shipping_from").getAsDouble() ? 0
                : method != null ? method.get("price").getAsDouble() : d.store.get("flat_shipping").getAsDouble();
        double tax = Math.round((sub - discount) * d.store.get("tax_percent").getAsDouble()) / 100.0;
        double cod = "cashondelivery".equals(cart.paymentMethod) ? d.store.get("cod_fee").getAsDouble() : 0;
        return new double[]{sub, discount, shipping, tax, sub - discount + shipping + tax + cod, cod};
    }

    private static JsonObject coupon(StoreData d, String code) {
        for (JsonElement e : d.coupons)
            if (s(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) return e.getAsJsonObject();
        return null;
    }

    private static StoreData.Item item(StoreData.Cart cart, String itemId) {
        if (cart != null) for (StoreData.Item i : cart.items) if (i.itemId.equals(itemId)) return i;
        return null;
    }

    /** item_id, qty (the new quantity): kept even beyond the stock, as Magento does; the line then carries its error. */
    private static JsonElement updateQty(StoreData d, Map<String, String> p) {
        StoreData.Cart cart = d.cartFor(p, false);
        StoreData.Item item = item(cart, p.get("item_id"));
        if (item == null) return obj("success", "false", "message", "The item was not found in your shopping cart.");
        int qty;
        try {
            qty = Integer.parseInt(p.getOrDefault("qty", "").trim());
        } catch (NumberFormatException e) {
            qty = 0;
        }
        if (qty <= 0) return obj("success", "false", "message", "Please enter a valid quantity.");
        item.qty = qty;
        String error = d.stockError(cart, d.products.get(item.productId), 0);
        return error == null ? obj("success", "true") : obj("success", "false", "message", error);
    }

    private static JsonElement deleteItem(StoreData d, Map<String, String> p) {
        StoreData.Cart cart = d.cartFor(p, false);
        StoreData.Item item = item(cart, p.get("item_id"));
        if (item == null) return obj("success", "false", "message", "The item was not found in your shopping cart.");
        cart.items.remove(item);
        return obj("success", "removed_successfully", "items_count", String.valueOf(StoreData.itemsCount(cart)));
    }

    private static JsonElement emptyCart(StoreData d, Map<String, String> p) {
        StoreData.Cart cart = d.cartFor(p, false);
        if (cart == null) return obj("success", "false", "message", "Your shopping cart was not found.");
        cart.items.clear();
        cart.coupon = null;
        return obj("success", "true");
    }

    /** coupon_code, or remove=1; the reply is wrapped in cart_id like addtocart's. */
    private static JsonElement applyCoupon(StoreData d, Map<String, String> p) {
        StoreData.Cart cart = d.cartFor(p, false);
        if (cart == null || cart.items.isEmpty()) return StoreServer.cartReply("false", "Your shopping cart is empty.");
        if (StoreData.present(p, "remove")) {
            if (cart.coupon == null) return StoreServer.cartReply("false", "No coupon code is applied to your cart.");
            cart.coupon = null;
            return StoreServer.cartReply("true", "The coupon code was removed.");
        }
        String code = p.getOrDefault("coupon_code", "").trim();
        JsonObject coupon = coupon(d, code);
        if (coupon == null) return StoreServer.cartReply("false", "The coupon code \"" + code + "\" is not valid.");
        cart.coupon = s(coupon, "code");
        JsonObject reply = StoreServer.cartReply("true", "The coupon code \"" + cart.coupon + "\" was applied.");
        reply.getAsJsonObject("cart_id").addProperty("top_message",
                cart.coupon + ": " + s(coupon, "percent") + "% off your order, you save " + d.price(totals(d, cart)[1]) + ".");
        return reply;
    }
}
