package com.hs.pdl.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.UUID;

/**
 * Keeps the GATT link to the device that CameraAty names, broadcasts its state to CameraAty and
 * writes CameraAty's command frames to the device.
 */
public class BluetoothLeService extends Service {
    private static final String TAG = "BluetoothLeService";
    /**
     * A receiver must register these exact strings to hear the link state.
     */
    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    /** Link Loss service and its Alert Level characteristic, which carry the command frames. */
    private static final UUID LINK_LOSS = UUID.fromString("00001803-0000-1000-8000-00805f9b34fb");
    private static final UUID ALERT_LEVEL = UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb");

    private final IBinder mBinder = new LocalBinder();
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Only newState is checked, not status, so a failed attempt that ends disconnected
            // still broadcasts a disconnect.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                sendBroadcast(new Intent(ACTION_GATT_CONNECTED));
                // Discovery must finish before getService can find Link Loss; until then
                // writeLlsAlertLevel writes nothing.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                sendBroadcast(new Intent(ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery broadcasts nothing, so listeners never hear that the services are
            // ready.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                sendBroadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Closes the GATT link when CameraAty unbinds.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if (mBluetoothGatt != null) {
            // close frees the client; the null makes the next connect build a new link instead of
            // reusing this one.
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        return super.onUnbind(intent);
    }

    /**
     * Gets the Bluetooth adapter; false when the device has no Bluetooth manager or adapter.
     */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        if (manager != null) {
            mBluetoothAdapter = manager.getAdapter();
        }
        // If the manager is missing, an adapter from an earlier call is kept.
        return mBluetoothAdapter != null;
    }

    /**
     * Connects over GATT to the device at address, reusing the link CameraAty made before;
     * false when not initialised or when the address is no Bluetooth address.
     */
    public boolean connect(String address) {
        // checkBluetoothAddress accepts only the upper-case "XX:XX:XX:XX:XX:XX" form, so null,
        // empty or lower-case addresses return false here.
        if (mBluetoothAdapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            Log.w(TAG, "Not initialized or invalid address: " + address);
            return false;
        }
        if (mBluetoothGatt != null && address.equals(mBluetoothGatt.getDevice().getAddress())) {
            // For the same device, reconnect the existing client rather than open a second one.
            return mBluetoothGatt.connect();
        }
        // autoConnect false asks for a direct connection now. True only means the attempt started;
        // the outcome arrives in mGattCallback.
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
        return true;
    }

    /**
     * Writes frame to the device's Alert Level characteristic with the given write type; writes
     * nothing when there is no link, service or characteristic.
     */
    public void writeLlsAlertLevel(int writeType, byte[] frame) {
        BluetoothGattService service = mBluetoothGatt == null ? null : mBluetoothGatt.getService(LINK_LOSS);
        BluetoothGattCharacteristic alertLevel = service == null ? null : service.getCharacteristic(ALERT_LEVEL);
        if (alertLevel == null) {
            Log.e(TAG, "No Alert Level characteristic to write to");
            return;
        }
        // The caller picks the write type, for example with or without a response.
        alertLevel.setWriteType(writeType);
        alertLevel.setValue(frame);
        // The write is asynchronous. Its result would come to onCharacteristicWrite, which
        // mGattCallback does not override.
        mBluetoothGatt.writeCharacteristic(alertLevel);
    }
}
