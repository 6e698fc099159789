/*
 * Holds the payment SDK's two environments, the test sandbox and production. Each carries the base
 * URL that getSdkEnvironemt returns for setting up the SDK.
 */
package com.lanritor.beautymilano.payfortintegration.data.constants;

public class Constants {

    // PayFort SDK environments
    public enum ENVIRONMENTS_VALUES {
        TEST("https://sbcheckout.payfort.com"),
        PRODUCTION("https://checkout.payfort.com");

        private final String sdkEnvironment;

        ENVIRONMENTS_VALUES(String sdkEnvironment) {
            this.sdkEnvironment = sdkEnvironment;
        }

        public String getSdkEnvironemt() {
            return sdkEnvironment;
        }
    }
}
