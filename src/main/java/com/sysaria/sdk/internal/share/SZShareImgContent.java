/*
 * Share content whose single URI is an image, stored through setUri.
 */
package com.sysaria.sdk.internal.share;

import android.net.Uri;

public class SZShareImgContent extends SZShareContent {
    public void setImgUri(Uri imgUri) {
        setUri(imgUri);
    }
}
