// Stand-in for the Getui push SDK's PushManager (com.getui:gtsdk, not served; push is an outside
// service), used by MyApplication and LoginActivity. initialize() registers this install locally:
// it keeps one random client id in SharedPreferences; before that there is no client id.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE);
        clientId = prefs.getString("client_id", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("client_id", clientId).apply();
        }
    }

    /** The real SDK checks its manifest entries here; the stand-in needs none. */
    public void checkManifest(Context context) {
    }

    public synchronized String getClientid(Context context) {
        return clientId;
    }
}
