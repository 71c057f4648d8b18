/*
 * Adds nothing to the support library FileProvider and behaves as the superclass.
 */
package com.mivorio.dev883054.app1022413;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
