/*
 * Reuses the support FileProvider unchanged under an app-specific class.
 */
package cn.galvovan.app.Tools;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
