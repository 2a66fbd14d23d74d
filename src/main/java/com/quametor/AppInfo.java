package com.quametor;

import android.graphics.drawable.Drawable;

// One app of app.json, as AppPopup reads it
public class AppInfo {
    /**
     * Plain data holder: every field is public and starts as null.
     */
    public String pkg;
    public String url;
    public String[] country;
    public String market;
    public Drawable drawable;
}
