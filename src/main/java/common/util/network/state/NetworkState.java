package common.util.network.state;

import android.content.Context;

import sdk.util.network.NetworkUtils;

public final class NetworkState {
    /** True when the active network is connected. */
    public static boolean isConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
