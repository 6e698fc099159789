// Stand-in for the PayFort SDK's FortRequest (com.payfort.fortpaymentsdk.domain.model): the request map of a payment.
package com.payfort.fortpaymentsdk.domain.model;

import java.io.Serializable;
import java.util.Map;

public class FortRequest implements Serializable {
    private Map<String, Object> requestMap;
    private boolean showResponsePage;

    public Map<String, Object> getRequestMap() {
        return requestMap;
    }

    public void setRequestMap(Map<String, Object> requestMap) {
        this.requestMap = requestMap;
    }

    /**
     * Stored only; no response page shows.
     */
    public void setShowResponsePage(boolean showResponsePage) {
        this.showResponsePage = showResponsePage;
    }
}
