/*
 * Stand-in for the push SDK's agent: no network and no push service. Registration hands out a token
 * made on this device, and an alias is taken as set; both answer through the callbacks.
 */
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {

    private static volatile PushAgent instance;

    private final String deviceToken = UUID.randomUUID().toString();

    public static PushAgent getInstance(Context context) {
        if (instance == null) {
            synchronized (PushAgent.class) {
                if (instance == null) {
                    instance = new PushAgent();
                }
            }
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onSuccess(deviceToken);
    }

    public void setAlias(String alias, String type, AliasCallback callback) {
        callback.onMessage(true, type + ": " + alias);
    }

    public interface AliasCallback {
        void onMessage(boolean success, String message);
    }
}
