/*
 * Sets the Robolectric device up as a phone with photos on it (stubs/, host side), for the start
 * and the tests: the MediaStore stand-in holds every image file under a folder, and the device
 * reports OpenGL ES 2.0, which GPUImage asks for before it starts.
 */
package torsatra.photoeditor.device;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

public final class Device {
    private Device() {
    }

    public static void setUp(File photos) {
        Context app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        addPhotos(app.getContentResolver(), photos);
    }

    private static void addPhotos(ContentResolver resolver, File folder) {
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                addPhotos(resolver, file);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png)")) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
    }
}
