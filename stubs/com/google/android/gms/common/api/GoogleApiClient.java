// Stand-in for the client of Google's sign-in service, which can't be reached here:
// connecting signs the player in at once; disconnecting signs out.
package com.google.android.gms.common.api;

public class GoogleApiClient {

    private boolean connected = false;

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
