/*
 * Runs as a bound Android service that scans for Bluetooth LE devices, keeps one GATT connection
 * per device address in a shared map, and reports events to the rest of the app as broadcast
 * Intents. A client binds, and LocalBinder.getService() runs initialize(), which fetches the
 * adapter, schedules an enable if Bluetooth is off, and creates the map. The connect, read, write
 * and notification calls all look up the GATT by address in that map. The GATT callbacks turn
 * connection changes, discovered services and characteristic values into broadcasts carrying
 * DEVICE_ADDRESS. On unbind or destroy, closeAll() empties the map.
 */
package com.norribex.bluetooth;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleService extends Service {
    private static final String TAG = "BleService";
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Keyed by device address. initialize() creates the map on its first call, so it is null until
     * initialize() has found an adapter.
     */
    private Map<String, BluetoothGatt> mDevGattList;
    /**
     * One value for the whole service, not per device: connect() sets it to STATE_CONNECTING, and
     * the GATT callbacks overwrite it for whichever device changed last.
     */
    private int mConnectionState = STATE_DISCONNECTED;

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    /**
     * Intent actions and extra keys for the broadcasts below; receivers must filter on these exact
     * strings. DEVICE_CONNCETING is sent at the start of each connect() call, and DEVICE_INIT when
     * initialize() finds the adapter already on.
     */
    public final static String ACTION_GATT_CONNECTED = "com.ble.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.ble.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.ble.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.ble.bluetooth.le.ACTION_DATA_AVAILABLE";
    public final static String INTENT_EXTRA_DATA = "com.ble.bluetooth.le.INTENT_EXTRA_DATA";
    public final static String EXTRA_UUID_CHAR = "com.ble.bluetooth.le.EXTRA_UUID_CHAR";
    public final static String DEVICE_ADDRESS = "com.ble.bluetooth.le.DEVICE_ADDRESS";
    public final static String DEVICE_RSSI = "com.ble.bluetooth.le.DEVICE_RSSI";
    public final static String DEVICE_NAME = "com.ble.bluetooth.le.DEVICE_NAME";
    public final static String DEVICE_SCANBLE = "com.ble.bluetooth.le.DEVICE_SCANBLE";
    public final static String DEVICE_CONNCETING = "com.ble.bluetooth.le.DEVICE_CONNCETING";
    public final static String DEVICE_INIT = "com.ble.bluetooth.le.DEVICE_INIT";

    // 设置通知特征码
    private final String notifyUuid = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * One callback object is shared by every connection that connect() opens, so each handler
     * reads the device address from the gatt argument to tell devices apart.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        // 连接状态改变调用
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            showLog("BluetoothGattCallback Status===" + status);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // A STATE_CONNECTED report with status 133 is handled as a failure: the GATT is
                // disconnected, closed and dropped from the map, and listeners get
                // ACTION_GATT_DISCONNECTED instead of CONNECTED.
                if (status == 133) {// 通信异常，断开连接
                    String adr = gatt.getDevice().getAddress();
                    disconnect(adr);
                    close(adr);
                    mConnectionState = STATE_DISCONNECTED;
                    broadcastUpdate(ACTION_GATT_DISCONNECTED, gatt.getDevice().getAddress());
                    return;
                }


                mConnectionState = STATE_CONNECTED;
                broadcastUpdate(ACTION_GATT_CONNECTED, gatt.getDevice().getAddress());
                Log.i(TAG, "Connected to GATT server.");
                // Service discovery starts right after connecting; ACTION_GATT_SERVICES_DISCOVERED
                // follows only once onServicesDiscovered reports success.
                gatt.discoverServices();

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mConnectionState = STATE_DISCONNECTED;
                String address = gatt.getDevice().getAddress();
                // The stored GATT is disconnected, closed and removed, so a later connect() for
                // this address opens a fresh one instead of reusing it.
                if (mDevGattList != null && mDevGattList.containsKey(address)) {
                    BluetoothGatt storedGatt = mDevGattList.get(address);
                    storedGatt.disconnect();
                    storedGatt.close();
                    mDevGattList.remove(address);
                }
                // For status 62 no disconnect broadcast is sent; connectGatt() retries 500 ms
                // later, and because the entry was just removed, connect() opens a new GATT.
                if (status == 62) {
                    connectGatt(address);
                    return;
                }
                Log.i(TAG, "Disconnected from GATT server.");
                broadcastUpdate(ACTION_GATT_DISCONNECTED, gatt.getDevice().getAddress());
            }
        }

        // 发现新服务
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // addConnectDevice keeps an entry that connect() already stored, so this only
                // fills the map when the address is missing.
                addConnectDevice(gatt.getDevice().getAddress(), gatt);
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED, gatt.getDevice().getAddress());
            } else {
                Log.i(TAG, "onServicesDiscovered received: " + status);
            }
        }

        // 读取数据回调函数
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            showLog("onCharacteristicRead11111===" + BleUtil.dec_hex(characteristic.getValue()));
            // Only successful reads are broadcast; the value is logged in any case when debug
            // logging is on.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic, gatt.getDevice().getAddress());
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            showLog("onCharacteristicChanged22222===" + BleUtil.dec_hex(characteristic.getValue()));
            // Notified values reach receivers through the same ACTION_DATA_AVAILABLE broadcast as
            // read results.
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic, gatt.getDevice().getAddress());
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            showLog("onDescriptorWrite====" + status);
            // A descriptor write that fails with status 133, such as the one from
            // setCharacteristicNotification(), tears the connection down the same way as a
            // status-133 connect.
            if (status == 133) {
                String adr = gatt.getDevice().getAddress();
                disconnect(adr);
                close(adr);
                mConnectionState = STATE_DISCONNECTED;
                broadcastUpdate(ACTION_GATT_DISCONNECTED, gatt.getDevice().getAddress());
            }
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            Log.i(TAG, "onReliableWriteCompleted");
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            //用于监听信号强度
            Log.e(TAG, "onReadRemoteRssi");
            super.onReadRemoteRssi(gatt, rssi, status);
        }
    };

    /**
     * Calls connect(address) once on a Timer thread after 500 ms, then cancels the timer so its
     * thread ends; connect(), including its possible one-second sleep, therefore runs off the
     * callback thread.
     */
    private void connectGatt(final String address) {

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                connect(address);
                timer.cancel();
            }
        }, 500);
    }

    /**
     * Posted by initialize() with a one-second delay; it checks again before enabling, so it does
     * nothing if Bluetooth came on in the meantime.
     */
    private Runnable enableBluetoothRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        closeAll();
        super.onDestroy();
    }

    /**
     * Sends a status broadcast whose only extra is the address; initialize() calls it with an
     * empty address for DEVICE_INIT.
     */
    private void broadcastUpdate(final String action, String address) {
        Intent intent = new Intent(action);
        intent.putExtra(DEVICE_ADDRESS, address);
        sendBroadcast(intent);
    }

    /**
     * Reports one scan result under DEVICE_SCANBLE; the name can be null for a device that
     * advertises none.
     */
    private void broadcastUpdate(String name, String address, int rssi) {
        Intent intent = new Intent(DEVICE_SCANBLE);
        intent.putExtra(DEVICE_ADDRESS, address);
        intent.putExtra(DEVICE_NAME, name);
        intent.putExtra(DEVICE_RSSI, rssi);
        sendBroadcast(intent);
    }

    /**
     * Carries the characteristic UUID and the address, and the value bytes only when they are
     * non-empty, so receivers must allow INTENT_EXTRA_DATA to be absent.
     */
    private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic, String address) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_UUID_CHAR, characteristic.getUuid().toString());
        intent.putExtra(DEVICE_ADDRESS, address);
        final byte[] data = characteristic.getValue();
        if (data != null && data.length > 0) {
            intent.putExtra(INTENT_EXTRA_DATA, data);
        }
        sendBroadcast(intent);
    }

    /**
     * Returned by onBind(); getService() hands back the service object itself, so clients must run
     * in the same process.
     */
    public class LocalBinder extends Binder {

        /**
         * Runs initialize() on every call; the gatt map is made on the first and kept after.
         */
        public BleService getService() {
            initialize();
            return BleService.this;
        }
    }

    /**
     * Closes and removes the stored GATT for one address; exceptions from close() are swallowed so
     * the entry is removed anyway. A null or unknown address does nothing.
     */
    public void close(String address) {
        if (address != null && mDevGattList != null && mDevGattList.containsKey(address)) {
            try {
                BluetoothGatt bg = mDevGattList.get(address);
                if (bg != null)
                    bg.close();
            } catch (Exception e) {
            }
            mDevGattList.remove(address);
        }

    }

    /**
     * Closes each stored GATT only while the adapter is on, but clears the map either way, so with
     * Bluetooth off the entries are dropped without close().
     */
    public void closeAll() {
        if (mDevGattList != null && mDevGattList.size() > 0) {
            if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                for (Map.Entry<String, BluetoothGatt> entry : mDevGattList.entrySet()) {
                    entry.getValue().close();
                }
            }
            mDevGattList.clear();
        }
    }

    /**
     * Keeps the first GATT stored for an address; relies on initialize() having created the map.
     */
    private void addConnectDevice(String address, BluetoothGatt gatt) {
        if (!mDevGattList.containsKey(address)) {
            mDevGattList.put(address, gatt);
        }
    }

    /**
     * Lists the addresses currently in the map, that is, those opened by connect() and not yet
     * closed, in HashMap order; relies on initialize() having run.
     */
    public String[] getAllDevices() {
        return mDevGattList.keySet().toArray(new String[mDevGattList.size()]);
    }


    /**
     * Stores the new GATT in the map right away, before the link is up; the outcome arrives later
     * through mGattCallback. DEVICE_CONNCETING is broadcast first, even when the call then returns
     * false for a missing adapter, a null address or an unknown device.
     */
    public boolean connect(String address) {
        broadcastUpdate(DEVICE_CONNCETING, address);
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }
        // An existing connection to the same address is disconnected, closed and removed first,
        // and the calling thread then sleeps one second before a new one is opened.
        if (mDevGattList != null && mDevGattList.containsKey(address)) {
            disconnect(address);
            close(address);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.i(TAG, "Device not found.  Unable to connect.");
            return false;
        }

        // Scanning is stopped before connecting; with autoConnect false, the stack makes a direct
        // connection attempt rather than waiting in the background for the device.
        if (!mDevGattList.containsKey(address)) {
            stopScanBleDevice();
            BluetoothGatt gatt = device.connectGatt(this, false, mGattCallback);
            mDevGattList.put(address, gatt);
        }

        mConnectionState = STATE_CONNECTING;
        return true;
    }

    /**
     * Asks the stored GATT to disconnect but leaves it in the map; the entry goes when
     * onConnectionStateChange sees the disconnect, or through close(). Exceptions are only logged.
     */
    public void disconnect(String address) {
        if (address == null) {
            return;
        }
        try {
            if (mDevGattList != null && mDevGattList.containsKey(address)) {
                mDevGattList.get(address).disconnect();
            }
        } catch (Exception e) {
            showLog("断开设备错误：" + e.getMessage());
        }

    }

    /**
     * Returns null for an unknown address; otherwise it returns the services cached by the GATT,
     * which stay empty until discovery has finished.
     */
    public List<BluetoothGattService> getSupportedGattServices(String address) {
        if (mDevGattList == null || !mDevGattList.containsKey(address)) {
            return null;
        }
        return mDevGattList.get(address).getServices();
    }


    /**
     * Looks up the manager once and the adapter on every call, and returns false if either is
     * missing, leaving the map null after a first failure. If Bluetooth is off, it posts
     * enableBluetoothRunnable for one second later and sends no DEVICE_INIT; if Bluetooth is on,
     * DEVICE_INIT goes out at once.
     */
    private boolean initialize() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                return false;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            return false;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            handler.postDelayed(enableBluetoothRunnable, 1000);
        } else {
            broadcastUpdate(DEVICE_INIT, "");
        }

        if (mDevGattList == null) {
            mDevGattList = new HashMap<String, BluetoothGatt>();
        }

        return true;
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Closes all connections once the last client unbinds.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        closeAll();
        return super.onUnbind(intent);
    }

    /**
     * Starts an asynchronous read; the value comes back as an ACTION_DATA_AVAILABLE broadcast from
     * onCharacteristicRead. An unknown address is logged and ignored.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic, String address) {
        if (mDevGattList == null || !mDevGattList.containsKey(address)) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }

        BluetoothGatt gatt = mDevGattList.get(address);
        gatt.readCharacteristic(characteristic);
    }

    /**
     * Writes whatever value the caller has already set on the characteristic; the result is not
     * broadcast, because onCharacteristicWrite only calls super.
     */
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic, String address) {
        if (mDevGattList == null || !mDevGattList.containsKey(address)) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }

        BluetoothGatt gatt = mDevGattList.get(address);
        gatt.writeCharacteristic(characteristic);
    }

    /**
     * Sets local notification delivery, then writes ENABLE_ or DISABLE_NOTIFICATION_VALUE to the
     * first descriptor whose UUID equals notifyUuid. If no such descriptor exists, only the local
     * setting changes.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled, String address) {
        if (mDevGattList == null || !mDevGattList.containsKey(address)) {
            return;
        }
        BluetoothGatt gatt = mDevGattList.get(address);
        gatt.setCharacteristicNotification(characteristic, enabled);
        for (BluetoothGattDescriptor dp : characteristic.getDescriptors()) {
            if (dp.getUuid().toString().equals(notifyUuid)) {
                dp.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(dp);
                break;
            }
        }

    }

    /**
     * Needs initialize() to have set mBluetoothAdapter first.
     */
    public void enableBle() {
        if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        }
    }

    private boolean mScanning;


    /**
     * Each scan result is rebroadcast by mLeScanCallback as DEVICE_SCANBLE until
     * stopScanBleDevice() is called, which connect() also does.
     */
    public void startScanBleDevice() {
        showLog("startScanBleDevice===开始搜索");
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            mScanning = true;
        }

    }

    public void stopScanBleDevice() {
        showLog("startScanBleDevice===停止搜索");
        if (mBluetoothAdapter != null) {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }

    }

    /**
     * Created on the thread that constructs the service, which is the main thread for a Service,
     * so enableBluetoothRunnable runs there.
     */
    private Handler handler = new Handler();

    // Device scan callback.
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] bytes) {
            broadcastUpdate(bluetoothDevice.getName(), bluetoothDevice.getAddress(), rssi);
        }
    };

    // 是否开启DEBUG
    private boolean isDebug = false;
    /**
     * Logging is off by default, so the value logs in the GATT callbacks stay silent unless a
     * client turns this on.
     */
    public void setEnableLog(boolean enable) {
        this.isDebug = enable;
    }

    private void showLog(String txt) {
        if (isDebug) {
            Log.e(TAG, txt);
        }
    }

}
