package com.google.android.gms.common.api;

import android.os.Bundle;

/**
 * Stand-in for Google Play services' API client, which no registry here serves. Sign-in is not
 * rebuilt: connect() reports a connected local player at once.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    private final ConnectionCallbacks callbacks;
    private boolean connected;

    public GoogleApiClient(ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void connect() {
        connected = true;
        callbacks.onConnected(null);
    }

    public boolean isConnected() {
        return connected;
    }
}
