/*
 * Gson target for one entry of the "notifications" array. Gson fills the private fields by name,
 * so the field names must match the JSON keys. The class offers only getters.
 */
package com.lanritor.beautymilano.notification_section;

public class Notification_Model {

    private String notification_id;
    private String message_text;
    private String title;
    private String created_at;
    private String link_type;
    private String image;
    private String link_id;

    public String getNotification_id() {
        return notification_id;
    }

    public String getMessage_text() {
        return message_text;
    }

    public String getTitle() {
        return title;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getLink_type() {
        return link_type;
    }

    public String getImage() {
        return image;
    }

    public String getLink_id() {
        return link_id;
    }
}
