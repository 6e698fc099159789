/*
 * Holds one home page product as Gson reads it from JSON. Prices and the offer stay as the strings
 * sent, next to a stock flag, a type, an optional tag styling object and an optional deal
 * countdown. Fields are filled only by deserialization and read through getters.
 */
package com.lanritor.beautymilano.model_classes;

import com.google.gson.annotations.SerializedName;

public class Homepage_Product_Model {
    @SerializedName("product_id")
    private String productId;
    @SerializedName("product_name")
    private String productName;
    @SerializedName("product_image")
    private String productImage;
    @SerializedName("regular_price")
    private String regularPrice;
    @SerializedName("special_price")
    private String specialPrice;
    /**
     * Gson builds this class through its no-argument constructor, so a reply without stock_status
     * leaves the product marked in stock.
     */
    @SerializedName("stock_status")
    private boolean stockStatus = true;
    @SerializedName("type")
    private String type;
    @SerializedName("offer")
    private String offer;
    @SerializedName("tag_setting")
    private TagSetting tagSetting;
    // seconds left until the deal ends
    @SerializedName("deal_timer")
    private Long dealTimer;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getRegularPrice() {
        return regularPrice;
    }

    public String getSpecialPrice() {
        return specialPrice;
    }

    public Boolean getStockStatus() {
        return stockStatus;
    }

    public String getType() {
        return type;
    }

    public String getOffer() {
        return offer;
    }

    public TagSetting getTagSetting() {
        return tagSetting;
    }

    /**
     * Null when the reply has no deal_timer, so callers must check before unboxing.
     */
    public Long getDealTimer() {
        return dealTimer;
    }
}
