/*
 * Share content whose single URI is a video, stored through setUri.
 */
package com.sysaria.sdk.internal.share;

import android.net.Uri;

public class SZShareVideoContent extends SZShareContent {
    public void setVideoUri(Uri videoUri) {
        setUri(videoUri);
    }
}
