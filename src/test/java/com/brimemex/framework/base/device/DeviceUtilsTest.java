/*
 * Checks that the device id from DeviceUtils outlives a wipe of the app's preferences only when
 * the app may write external storage. With storage mounted but no permission, clearing the
 * preferences gives a new id. Once the permission is granted, an id made after one wipe is read
 * back after the next wipe.
 */
package com.brimemex.framework.base.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    /**
     * Acts as the user clearing app data: empties the CORE_DEVICE preferences and commits at once,
     * so the next read finds them empty.
     */
    private static void clearAppData(Context context) {
        context.getSharedPreferences("CORE_DEVICE", 0).edit().clear().commit();
    }

    @Test
    public void deviceIdOutlivesClearedDataOnlyWithStoragePermission() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String first = DeviceUtils.getDeviceUUID(app);
        assertEquals(32, first.length());
        // An empty business id falls back to the device id, while the non-empty "biz" is returned
        // as given in place of the third argument.
        assertEquals(first, DeviceUtils.getDfgaUdid(app, "", null));
        assertEquals("biz", DeviceUtils.getDfgaUdid(app, "biz", "other"));

        clearAppData(app);
        String withoutFile = DeviceUtils.getDeviceUUID(app);
        assertNotEquals("no permission: only preferences kept it", first, withoutFile);

        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clearAppData(app);
        String saved = DeviceUtils.getDeviceUUID(app);
        clearAppData(app);
        assertEquals("read back from external storage", saved, DeviceUtils.getDeviceUUID(app));
    }
}
