// Stand-in for the mobinotification module: registered devices, each customer's notifications
// (the store's broadcast ones from catalog.json, given to every customer when created), and deletion.
package store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Notifications {
    private Notifications() {
    }

    static void register(StoreServer s) {
        s.route("mobinotification/notification/save", p -> {
            if (!StoreData.present(p, "Token")) return StoreServer.obj("status", "error", "message", "The device token is missing.");
            s.data().devices.put(p.get("Token"), new LinkedHashMap<>(p));
            return StoreServer.obj("status", "success", "message", "The device has been registered.");
        }, false);
        s.route("mobinotification/notification/getNotificationList", p -> {
            StoreData.Customer c = s.data().customer(p);
            if (c == null) return StoreServer.obj("status", "error", "message", Customers.EXPIRED);
            JsonArray list = new JsonArray();
            for (JsonObject n : c.notifications) {
                list.add(StoreServer.obj("notification_id", StoreData.s(n, "id"), "title", StoreData.s(n, "title"),
                        "message_text", StoreData.s(n, "message_text"), "created_at", StoreData.s(n, "created_at"),
                        "link_type", StoreData.s(n, "link_type"), "image", s.data().image(StoreData.s(n, "image")),
                        "link_id", s.link(StoreData.s(n, "link_id"))));
            }
            return StoreServer.obj("status", "success", "notifications", list);
        }, false);
        s.route("mobinotification/notification/deleteNotification", p -> {
            StoreData.Customer c = s.data().customer(p);
            if (c == null) return StoreServer.obj("status", "error", "message", Customers.EXPIRED);
            if (!c.notifications.removeIf(n -> StoreData.s(n, "id").equals(p.get("notification_id"))))
                return StoreServer.obj("status", "error", "message", "This notification was not found.");
            return StoreServer.obj("status", "success", "message", "The notification has been deleted.");
        }, false);
    }

    /** The device registered with this FCM token (what its save request sent), or null. */
    public static Map<String, String> device(StoreServer s, String token) {
        synchronized (s) {
            return s.data().devices.get(token);
        }
    }
}
