/*
 * Stand-in for Google's instance id service (Google Play services are not served here), the
 * source of push tokens. It gives each installation a random id, kept in its own preferences,
 * and a token per sender and scope built from that id, so the same caller gets the same token.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final SharedPreferences store;

    private InstanceID(Context context) {
        store = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        if (authorizedEntity == null || authorizedEntity.length() == 0) {
            throw new IOException("INVALID_PARAMETERS");
        }
        String id = store.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString("id", id).commit();
        }
        // The token is made locally with no server call. The library's request goes over the
        // network and can fail with IOException.
        return id + ":" + scope + ":" + Integer.toHexString(authorizedEntity.hashCode());
    }
}
