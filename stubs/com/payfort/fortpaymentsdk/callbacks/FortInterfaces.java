// Stand-in for the PayFort SDK's FortInterfaces (com.payfort.fortpaymentsdk.callbacks): the transaction callbacks.
package com.payfort.fortpaymentsdk.callbacks;

import java.util.Map;

public interface FortInterfaces {

    interface OnTnxProcessed {
        void onCancel(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap);

        void onSuccess(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap);

        void onFailure(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap);
    }
}
