/*
 * Holds the custom tag settings nested under tag_setting in a home page product: the tag text plus
 * its color, font and location, all kept as the strings sent.
 */
package com.lanritor.beautymilano.model_classes;

import com.google.gson.annotations.SerializedName;

public class TagSetting {
    @SerializedName("custom_tag")
    private String customTag;
    @SerializedName("custom_tag_color")
    private String customTagColor;
    @SerializedName("custom_tag_font")
    private String customTagFont;
    @SerializedName("custom_tag_location")
    private String customTagLocation;

    public String getCustomTag() {
        return customTag;
    }

    public String getCustomTagColor() {
        return customTagColor;
    }

    public String getCustomTagFont() {
        return customTagFont;
    }

    public String getCustomTagLocation() {
        return customTagLocation;
    }
}
