/*
 * Subclasses FileProvider unchanged, giving the SDK its own provider class.
 */
package com.sysaria.sdk.external.open;

import androidx.core.content.FileProvider;

public class SZFileProvider extends FileProvider {
}
