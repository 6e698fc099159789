/*
 * Receives a PayFort answer as PayFortData, together with the kind of request it answers.
 */
package com.lanritor.beautymilano.payfortintegration;

public interface IPaymentRequestCallBack {
    // responseType: one of PayFortPayment.RESPONSE_*
    void onPaymentRequestResponse(int responseType, PayFortData responseData);
}
