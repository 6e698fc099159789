// Stand-in for the PayFort SDK's FortSdk (com.payfort.fortpaymentsdk): no payment gateway; every payment is declined unless a test sets it paid and the request carries a card.
package com.payfort.fortpaymentsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.payfort.fortpaymentsdk.callbacks.FortCallBackManager;
import com.payfort.fortpaymentsdk.callbacks.FortInterfaces;
import com.payfort.fortpaymentsdk.domain.model.FortRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FortSdk {
    private static final FortSdk instance = new FortSdk();
    private static final String deviceId = UUID.randomUUID().toString();
    private static boolean paid = false;

    // test hook: whether the next payments go through; stays set until a test resets it
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static FortSdk getInstance() {
        return instance;
    }

    /**
     * A random id made once per process, not tied to the device as the SDK's is.
     */
    public static String getDeviceId(Context context) {
        return deviceId;
    }

    /**
     * Never calls onCancel.
     */
    public void registerCallback(Activity context, FortRequest fortRequest, String environment, int requestCode,
                                 FortCallBackManager callBackManager, final FortInterfaces.OnTnxProcessed callback) {
        final Map<String, Object> request = fortRequest.getRequestMap();
        final Map<String, Object> response = new HashMap<String, Object>(request);
        final boolean success = paid && request.get("card_number") != null; // no card, no payment
        response.remove("card_security_code"); // the answer carries the card masked and without its code
        if (request.get("card_number") != null) {
            response.put("card_number", String.valueOf(request.get("card_number")).replaceAll("(?<=\\d{6})\\d(?=\\d{4})", "*"));
        }
        if (success) {
            response.put("status", "14");
            response.put("response_code", "14000");
            response.put("response_message", "Success");
            response.put("fort_id", String.valueOf(System.currentTimeMillis()));
        } else {
            response.put("status", "13");
            response.put("response_code", "13000");
            response.put("response_message", "Transaction declined");
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (success) {
                callback.onSuccess(request, response);
            } else {
                callback.onFailure(request, response);
            }
        });
    }
}
