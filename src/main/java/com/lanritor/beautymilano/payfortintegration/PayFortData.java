package com.lanritor.beautymilano.payfortintegration;

import com.google.gson.annotations.SerializedName;

// A PayFort answer (token or purchase response), read with Gson
public class PayFortData {
    // the whole answer as JSON text
    public String paymentResponse;

    /**
     * The annotated fields take PayFort's snake_case keys, while status and amount match keys of
     * the same name.
     */
    @SerializedName("sdk_token")
    public String sdkToken;
    @SerializedName("merchant_reference")
    public String merchantReference;
    @SerializedName("fort_id")
    public String fortId;
    @SerializedName("response_code")
    public String responseCode;
    @SerializedName("response_message")
    public String responseMessage;
    public String status;
    public String amount;
}
