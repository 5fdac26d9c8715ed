/*
 * Bundles the Uri, title and description for a share; each field starts null and the setters
 * accept any value, null included.
 */
package com.sysaria.sdk.internal.share;

import android.net.Uri;

public class SZShareContent {
    private Uri uri;
    private String title;
    private String desc;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
