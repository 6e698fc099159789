/*
 * Holds one brand entry that Gson reads from JSON, mapping the brand_id, brand_name and
 * brand_image keys onto these fields, which are only read through getters.
 */
package com.lanritor.beautymilano.model_classes;

import com.google.gson.annotations.SerializedName;

public class Brand_Model {
    @SerializedName("brand_id")
    private String brandId;
    @SerializedName("brand_name")
    private String brandName;
    @SerializedName("brand_image")
    private String brandImage;

    public String getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getBrandImage() {
        return brandImage;
    }
}
