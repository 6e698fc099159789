// Stand-in for the Magento store's online payments: PayFort's SDK token and the payment result the app
// records (additionalinfo), and the Tabby and Tamara checkout pages with their result.
package store;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeSet;

import static store.StoreServer.obj;

public final class Payments {

    // the merchant's PayFort access code and request phrase: the store keeps them, the app never holds them
    private static final String ACCESS_CODE = "YOUR_ACCESS_CODE";
    private static final String SHA_REQUEST_PHRASE = "YOUR_SHA_REQUEST_PHRASE";

    static void register(StoreServer s) {
        s.route("mobiconnect/checkout/generateToken", p -> token(s.data(), p), false);
        s.route("mobiconnect/checkout/additionalinfo", p -> additionalInfo(s.data(), p), false);
        for (String gateway : new String[]{"tabby", "tamara"}) {
            s.route(gateway + "/checkout/index", p -> page(s, gateway, p), true);
            s.route(gateway + "/checkout/result", p -> result(s.data(), gateway, p), false);
        }
    }

    /** The payment outcome recorded for an order (its id or number): "paid", "failed", or null. */
    public static String payment(StoreServer s, String order) {
        StoreData.Order o = s.data().order(order);
        return o == null ? null : o.payment;
    }

    /** PayFort's SDK_TOKEN request, signed here with the merchant's access code and phrase and proxied: data is the JSON the app sent; answers a token for its device. */
    private static Object token(StoreData d, Map<String, String> p) {
        JsonObject req;
        try {
            req = StoreServer.GSON.fromJson(p.get("data"), JsonObject.class);
        } catch (RuntimeException e) {
            req = null;
        }
        if (req == null || !"SDK_TOKEN".equals(StoreData.s(req, "service_command"))
                || !StoreData.present(p, "url") || StoreData.s(req, "device_id") == null)
            return obj("success", "false", "message", "The payment service could not be reached. Please try again.");
        req.addProperty("access_code", ACCESS_CODE);
        req.addProperty("signature", signature(req)); // the request as it goes to PayFort
        // The token is made here, not requested: PayFort issues the SDK token itself in answer to
        // a signed SDK_TOKEN request, and this stub never sends that request.
        String token = StoreData.token();
        d.payfortTokens.add(token);
        return obj("success", "true", "response", obj("service_command", "SDK_TOKEN", "sdk_token", token,
                "device_id", StoreData.s(req, "device_id"), "response_code", "22000", "response_message", "Success", "status", "22"));
    }

    /** PayFort's request signature: SHA-512 of the phrase, the parameters as key=value in key order, and the phrase again. */
    private static String signature(JsonObject req) {
        StringBuilder str = new StringBuilder(SHA_REQUEST_PHRASE);
        for (String key : new TreeSet<>(req.keySet())) str.append(key).append('=').append(StoreData.s(req, key));
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(str.append(SHA_REQUEST_PHRASE).toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%0" + (digest.length * 2) + "x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The PayFort result of an order: paid only when the app says so and the response is a success on a token of ours for the order's amount. */
    private static Object additionalInfo(StoreData d, Map<String, String> p) {
        StoreData.Order o = d.order(p.get("reference_id"));
        if (o == null || o.payment != null || StoreData.present(p, "customer_id") && !p.get("customer_id").equals(o.customerId))
            return obj("success", "false", "message", "The order was not found or is settled already.");
        JsonObject r;
        try {
            r = StoreServer.GSON.fromJson(p.get("additional_information"), JsonObject.class);
        } catch (RuntimeException e) {
            r = null;
        }
        boolean paid = "false".equals(p.get("failure")) && r != null && "14".equals(StoreData.s(r, "status"))
                && d.payfortTokens.contains(StoreData.s(r, "sdk_token"))
                && String.valueOf(Math.round(o.totals[4] * 100)).equals(StoreData.s(r, "amount")); // in halalas
        settle(o, paid, r == null ? null : StoreData.s(r, "fort_id"));
        if (!paid && "false".equals(p.get("failure")))
            return obj("success", "false", "message", "The payment could not be verified.");
        JsonObject answer = obj("success", "true", "order_id", p.get("reference_id"));
        if (paid) answer.addProperty("fort_id", o.paymentRef);
        return answer;
    }

    /** Records the payment; a failed one cancels the order, a paid one puts it in processing. */
    private static void settle(StoreData.Order o, boolean paid, String reference) {
        o.payment = paid ? "paid" : "failed";
        o.paymentRef = reference;
        o.status = paid ? "processing" : "canceled";
    }

    /** The gateway's checkout page for an order: pay or cancel, each leading to the result. */
    private static Object page(StoreServer s, String gateway, Map<String, String> p) {
        StoreData.Order o = s.data().order(p.get("order_id"));
        if (o == null) return "<!DOCTYPE html><html><body><h1>404 Not Found</h1><p>The order was not found.</p></body></html>";
        String name = gateway.equals("tabby") ? "Tabby" : "Tamara";
        String result = s.baseUrl() + gateway + "/checkout/result/order_id/" + p.get("order_id") + "/status/";
        // This page stands in for the checkout page that Tabby and Tamara host on their own sites.
        // Here a plain link approves or cancels the order.
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>" + name
                + "</h1><p>Order #" + o.number + ": " + s.data().price(o.totals[4]) + " in 4 instalments.</p><a id=\"approve\" href=\"" + result
                + "approved\">Pay</a> <a id=\"cancel\" href=\"" + result + "cancelled\">Cancel</a></body></html>";
    }

    /** Records the gateway's result of an order, once: approved makes it paid, anything else failed. */
    private static Object result(StoreData d, String gateway, Map<String, String> p) {
        StoreData.Order o = d.order(p.get("order_id"));
        if (o == null || o.payment != null) return obj("success", "false", "message", "The order was not found or is settled already.");
        settle(o, "approved".equals(p.get("status")), gateway + "-" + StoreData.token().substring(0, 12));
        return obj("success", "true", "order_id", p.get("order_id"), "status", o.payment);
    }
}
