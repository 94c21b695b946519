/*
 * Subclasses FileProvider unchanged, so every behaviour comes from the support library.
 */
package com.lorsarix.alaxiu.home.tool;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
