/*
 * Keeps a user name and a password per forum module in the private "credentials" preferences,
 * keyed by the account's module id, so that a sign-in outlives the process.
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.data.forum.ForumAccount;

/**
 * The saved forum credentials, per forum module, in SharedPreferences. A null value removes one.
 */
public class CredentialStore {

    private final SharedPreferences preferences;

    public CredentialStore(Context context) {
        preferences = context.getSharedPreferences("credentials", Context.MODE_PRIVATE);
    }

    public String getUserName(ForumAccount account) {
        // A key is the field name plus the module id, for example "userName.1" for module 1. A
        // value that was never saved reads as null.
        return preferences.getString("userName." + account.moduleId, null);
    }

    public void setUserName(ForumAccount account, String userName) {
        // apply writes to disk later, but reads through this object see the new value at once.
        preferences.edit().putString("userName." + account.moduleId, userName).apply();
    }

    public String getPassword(ForumAccount account) {
        return preferences.getString("password." + account.moduleId, null);
    }

    public void setPassword(ForumAccount account, String password) {
        preferences.edit().putString("password." + account.moduleId, password).apply();
    }
}
