/*
 * Subclasses the support FileProvider without changes, giving the app its own provider class for
 * sharing files.
 */
package torsatra.photoeditor.Utils;

import android.support.v4.content.FileProvider;

public class CustFileProvider extends FileProvider {
}
