/*
 * Drives the BLE path end to end under Robolectric. The real service is bound to the camera
 * screen, and its GATT object is made to connect and offer the Link Loss service. The bytes the
 * shot buttons write are then compared with expected 16-byte frames. A second test checks that
 * without an address the shot bar still works but no GATT object is made.
 */
package com.hs.pdl.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.hs.pdl.R;
import com.hs.pdl.camera.CameraAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLeServiceTest {
    private static final String ADDRESS = "AA:BB:CC:DD:EE:FF";
    private static final int[] SHOTS = {R.id.shot_setting1, R.id.shot_setting2, R.id.shot_setting3, R.id.shot_setting4};
    private BluetoothLeService service;

    /** Starts the camera screen with address, doing Android's part of binding the service. */
    private CameraAty start(String address) {
        Application application = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(BluetoothLeService.class);
        // Robolectric doesn't bind services by itself; this makes any bindService for this
        // component hand back this service's binder.
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, BluetoothLeService.class), service.onBind(null));
        CameraAty camera = Robolectric.buildActivity(CameraAty.class,
                new Intent().putExtra(CameraAty.EXTRAS_DEVICE_ADDRESS, address)).setup().get();
        // Runs the work posted to the main thread during setup, such as the binding callback,
        // before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return camera;
    }

    /**
     * Only bytes 5, 9 and 11 vary. For example, frame(1, 1, 3) puts 1 at index 5, 1 at index 9 and
     * 3 at index 11, with the rest fixed. The casts keep the low eight bits.
     */
    private static byte[] frame(int counter, int byte9, int byte11) {
        return new byte[] {(byte) 0xFA, 0x01, 0x00, 0x0B, 0x00, (byte) counter, 0x00, 0x01,
                0x00, (byte) byte9, 0x29, (byte) byte11, 0x01, 0x00, 0x00, (byte) 0xAF};
    }

    private static int image(CameraAty camera, int id) {
        // Compares by the resource id the drawable was loaded from, so the test needs no pixel
        // checks.
        return shadowOf(((ImageView) camera.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void connectedShotsWriteTheirFramesUntilDisconnected() {
        CameraAty camera = start(ADDRESS);
        BluetoothGatt gatt = ReflectionHelpers.getField(service, "mBluetoothGatt");
        // Uses the same UUIDs the service looks up. Without this service on the GATT object,
        // writeLlsAlertLevel logs an error and writes nothing.
        BluetoothGattService linkLoss = new BluetoothGattService(
                UUID.fromString("00001803-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        linkLoss.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(linkLoss);
        // Fires the service's connected callback, which broadcasts and asks for discovery; idling
        // the looper then delivers the broadcast to the camera screen.
        shadowOf(gatt).notifyConnection(ADDRESS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(camera.getString(R.string.toast_connected), ShadowToast.getTextOfLatestToast());

        camera.findViewById(R.id.shot_setting2).performClick();
        // The byte at index 5 grows by one per write whatever the shot (1, 2, 3), while bytes 9
        // and 11 depend on which shot was pressed.
        assertArrayEquals(frame(1, 1, 3), shadowOf(gatt).getLatestWrittenBytes());
        camera.findViewById(R.id.shot_setting3).performClick();
        assertArrayEquals(frame(2, 1, 2), shadowOf(gatt).getLatestWrittenBytes());
        camera.findViewById(R.id.shot_setting1).performClick();
        assertArrayEquals(frame(3, 0, 0), shadowOf(gatt).getLatestWrittenBytes());

        shadowOf(gatt).notifyDisconnection(ADDRESS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(camera.getString(R.string.toast_connect_error), ShadowToast.getTextOfLatestToast());
        camera.findViewById(R.id.shot_setting4).performClick();
        // Still the third frame, so the click after the disconnection wrote nothing.
        assertArrayEquals(frame(3, 0, 0), shadowOf(gatt).getLatestWrittenBytes());
    }

    @Test
    public void withoutOrWithEmptyAddressShotsOnlyChangeTheirImages() {
        for (String address : new String[] {null, ""}) {
            // start makes a fresh service on each pass, so the null check below covers each
            // address on its own.
            CameraAty camera = start(address);
            camera.findViewById(R.id.btn_ble).performClick();
            assertEquals(View.VISIBLE, camera.findViewById(R.id.shot_setting_bar).getVisibility());
            for (int shot : SHOTS) {
                camera.findViewById(shot).performClick();
            }
            assertEquals(R.drawable.disable, image(camera, R.id.shot_setting1));
            assertEquals(R.drawable.selfie_01_on, image(camera, R.id.shot_setting4));
            camera.findViewById(R.id.btn_ble).performClick();
            assertEquals(View.GONE, camera.findViewById(R.id.shot_setting_bar).getVisibility());
            assertNull(ReflectionHelpers.getField(service, "mBluetoothGatt"));
        }
    }
}
