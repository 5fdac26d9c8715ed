/*
 * Share content whose single URI is a link, stored through setUri.
 */
package com.sysaria.sdk.internal.share;

import android.net.Uri;

public class SZShareLinkContent extends SZShareContent {

    public void setLinkUri(Uri linkUri) {
        setUri(linkUri);
    }
}
