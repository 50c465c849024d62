package com.norsarel.conveniencego.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has an active, connected network; screens that need the server check this
 * first and show the no-connection dialog otherwise.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        // Requires a connected network, not just an active one, so a network that is still
        // connecting reads as unavailable.
        return network != null && network.isConnected();
    }

    /**
     * Another name for isNetworkAvailable, with the same result.
     */
    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }
}
