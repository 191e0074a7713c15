/*
 * Stand-in for the Bluetooth air-quality meter: a DT-96 played through Robolectric's Bluetooth shadows, so the app's
 * own BleService/BleLibClass code runs unchanged. While switched on and not connected it advertises to every LE scan
 * every 500 ms; a connectGatt on its device is accepted and offers service 0000ffe0 with a notify characteristic
 * (ffe1, properties 0x12: notify and read, CCCD 2902) and a write characteristic (ffe2, properties 0x0C: write with and
 * without response). Each write to ffe2 starts or stops a run; a final reading (0xCF) ends the run. While running and subscribed, readings go out as real 34-byte
 * frames (5F AA type ... 0D 0A) in two notifications of at most 20 bytes. As on a real stack, every GATT callback
 * reaches the app later on the main looper, never inside the call that caused it.
 */
package devicecloud.meter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import com.norribex.bluetooth.BleService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class Meter {
    public static final String NAME = "DT-96";
    public static final String ADDRESS = "20:C3:8F:96:00:01";
    /** Frame types: FINAL ends the run; PROGRESS_* are readings while measuring. */
    public static final int FINAL = 0xCF, PROGRESS_F2 = 0xF2, PROGRESS_F3 = 0xF3, PROGRESS_FC = 0xFC;
    static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final List<byte[]> writes = new ArrayList<>();
    private boolean on = true;
    private boolean running;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify, write;

    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            if (!on || gatt != null) return;
            byte[] record = ("\u0002\u0001\u0006" + (char) (NAME.length() + 1) + "\u0009" + NAME).getBytes();
            for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                cb.onLeScan(device, -60, record);
            }
            main.postDelayed(this, 500);
        }
    };

    /**
     * Switches a meter on in range of the phone; the app's next scan finds it. Also prepares the phone side: BLE
     * feature present, adapter on, and bindService on the app's BleService answered with the real service's binder
     * (Robolectric hands out no binder by itself).
     */
    public static Meter attach() {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BleService service = Robolectric.setupService(BleService.class);
        shadowOf(context).setComponentNameAndServiceForBindService(
                new ComponentName(context, BleService.class), service.onBind(new Intent(context, BleService.class)));
        return new Meter(adapter, adapter.getRemoteDevice(ADDRESS));
    }

    private Meter(BluetoothAdapter adapter, BluetoothDevice device) {
        this.adapter = adapter;
        this.device = device;
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        main.post(advertise);
    }

    private void accept(BluetoothGatt g) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(notify);
        service.addCharacteristic(write);
        ShadowBluetoothGatt s = shadowOf(g);
        s.addDiscoverableService(service);
        s.allowCharacteristicNotification(notify);
        app = s.getGattCallback();
        s.setGattCallback(new Link(app));
        gatt = g;
        running = false;
        s.notifyConnection(ADDRESS);
    }

    /** Forwards the shadow's GATT callbacks to the app on the main looper and sees the app's writes. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback to;

        Link(BluetoothGattCallback to) {
            this.to = to;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            if (state == BluetoothProfile.STATE_DISCONNECTED && g == gatt) {
                gatt = null;
                running = false;
                main.post(advertise);
            }
            main.post(() -> to.onConnectionStateChange(g, status, state));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            main.post(() -> to.onServicesDiscovered(g, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            main.post(() -> to.onDescriptorWrite(g, d, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (c == write) {
                writes.add(c.getValue().clone());
                running = !running;
            }
            main.post(() -> to.onCharacteristicWrite(g, c, status));
        }
    }

    /**
     * Sends one reading if the meter is connected, the app has subscribed to notifications and a run is going;
     * returns whether it was sent. A FINAL reading ends the run. Temperature (°C) and humidity (%) go out in tenths.
     */
    public boolean send(int type, int pm25, int pm10, double tempC, double humidity, Date time) {
        if (!subscribed() || !running) return false;
        byte[] f = new byte[34];
        f[0] = 0x5F;
        f[1] = (byte) 0xAA;
        f[2] = (byte) type;
        for (int i = 0; i < 4; i++) {
            f[9 - i] = (byte) (pm25 >>> (8 * i));
            f[13 - i] = (byte) (pm10 >>> (8 * i));
        }
        int t = (int) Math.round(tempC * 10), h = (int) Math.round(humidity * 10);
        f[15] = (byte) (t >> 8);
        f[16] = (byte) t;
        f[17] = (byte) (h >> 8);
        f[18] = (byte) h;
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        f[20] = (byte) (c.get(Calendar.YEAR) - 2000);
        f[21] = (byte) (c.get(Calendar.MONTH) + 1);
        f[22] = (byte) c.get(Calendar.DAY_OF_MONTH);
        f[23] = (byte) c.get(Calendar.HOUR_OF_DAY);
        f[24] = (byte) c.get(Calendar.MINUTE);
        f[32] = 0x0D;
        f[33] = 0x0A;
        notifyApp(Arrays.copyOfRange(f, 0, 20));
        notifyApp(Arrays.copyOfRange(f, 20, 34));
        if (type == FINAL) running = false;
        return true;
    }

    /** Sends a 15-byte battery frame (5F AA F0 .. level at [5] .. 2E) if connected and subscribed. */
    public boolean sendPower(int level) {
        if (!subscribed()) return false;
        byte[] f = new byte[15];
        f[0] = 0x5F;
        f[1] = (byte) 0xAA;
        f[2] = (byte) 0xF0;
        f[5] = (byte) level;
        f[14] = 0x2E;
        notifyApp(f);
        return true;
    }

    private boolean subscribed() {
        return gatt != null && Arrays.equals(notify.getDescriptor(CCCD).getValue(),
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    private void notifyApp(byte[] part) {
        BluetoothGatt g = gatt;
        BluetoothGattCallback to = app;
        BluetoothGattCharacteristic c = notify;
        main.post(() -> {
            c.setValue(part);
            to.onCharacteristicChanged(g, c, part);
        });
    }

    /** Switches the meter off: the link drops (the app gets DISCONNECTED) and it no longer advertises. */
    public void disconnect() {
        on = false;
        if (gatt != null) shadowOf(gatt).notifyDisconnection(ADDRESS);
    }

    public boolean isConnected() {
        return gatt != null;
    }

    public boolean isRunning() {
        return running;
    }

    /** Values the app wrote to the write characteristic, oldest first. */
    public List<byte[]> writes() {
        return writes;
    }
}
