package com.dallato;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's stored values, and the web links of its social pages.
 */
public class SessionManager {

    private static final String PREF_NAME = "dallato_session";
    private static final String KEY_POPUP_COUNT = "popup_count";

    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Number of items the user has opened from a list.
     */
    public int getPopupCount() {
        return pref.getInt(KEY_POPUP_COUNT, 0);
    }

    public void setPopupCount(int count) {
        pref.edit().putInt(KEY_POPUP_COUNT, count).apply();
    }

    public String getFacebook() {
        return "https://www.facebook.com/100000000000000";
    }

    public String getInsta() {
        return "https://www.instagram.com/example_user/";
    }

    public String getTwitter() {
        return "https://twitter.com/example_user";
    }
}
