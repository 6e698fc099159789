/*
 * Holds one category id and name that Gson reads from JSON; both keep the string form sent and are
 * only read through getters.
 */
package com.lanritor.beautymilano.model_classes;

import com.google.gson.annotations.SerializedName;

public class SubCategory_Model {
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("category_name")
    private String categoryName;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
