// Stand-in for the PayFort SDK's FortCallBackManager (com.payfort.fortpaymentsdk.callbacks): the stand-in FortSdk answers directly, so there is no result to route.
package com.payfort.fortpaymentsdk.callbacks;

import android.content.Intent;

public interface FortCallBackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static FortCallBackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
