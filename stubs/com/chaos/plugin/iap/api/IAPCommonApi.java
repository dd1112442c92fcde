/* Stand-in for the in-app-purchase web plugin SDK (com.chaos.plugin.iap, not served): what every API the app registers answers. */
package com.chaos.plugin.iap.api;

import com.chaos.plugin.iap.model.IAPResult;

public interface IAPCommonApi {
    interface IAPCallback {
        void onResult(IAPResult result);
    }

    boolean isInstalled();

    boolean isSupport();
}
