/*
 * Stand-in for the GPU's render call (stubs/, host side): GPUImage.getBitmapWithFilterApplied
 * draws through EGL and OpenGL ES, which this host lacks. This Robolectric shadow hands back a
 * plain copy of its input and writes no filter of its own; the filter that the app set stays on
 * the GPUImage for anyone to read.
 */
package torsatra.photoeditor.device;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.cyberagent.android.gpuimage.GPUImage;

@Implements(value = GPUImage.class, isInAndroidSdk = false)
public class ShadowGPUImage {
    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(bitmap.getConfig(), true);
    }
}
