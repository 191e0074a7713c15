/*
 * Wraps a bound BleService in a process-wide singleton that scans, auto-connects to a device by
 * name, subscribes to notifications and writes command bytes. initBLE registers a broadcast
 * receiver and binds the service. The receiver turns the service's broadcasts into updates of
 * bleState and mConnected and into BluetoothLeCallback calls. Notification bytes flow into
 * BleDataHandleClass, whose completed frames feed MeterDataClass, whose parsed objects reach
 * onDataObject. Writes go to the writable characteristic of the typeuuid service on LastAddress.
 * initBLE must run before scanning, connecting or sending, and destroy undoes the registration and
 * binding.
 */
package com.norribex.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.norribex.bluetooth.obj.BaseLeyuDataObj;

import java.util.List;

/**
 * 蓝牙操作库主类
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleLibClass {
	/**
	 * Only the GATT service whose UUID string equals this value is searched for notify and write
	 * characteristics; it is compared with UUID.toString(), which yields lowercase hex, so this
	 * literal must stay lowercase.
	 */
	private String typeuuid="0000ffe0-0000-1000-8000-00805f9b34fb";
	/**
	 * Substring an advertised device name must contain before the scan branch of the receiver
	 * connects to it automatically; set through setBleName.
	 */
	private String dtName="";
	private boolean isDebug=false;
	private static BleLibClass myble = null;
	protected BleDataHandleClass handleData = null;
	protected MeterDataClass meterData = null;
	private BluetoothLeCallback bleCallback = null;
	/**
	 * 当前连接的蓝牙地址
	 */
	private String LastAddress;

	/***蓝牙连接状态**/
	private BluetoothStateClass bleState=BluetoothStateClass.Disconnect;

	/**
	 * Becomes true only on service discovery; cleared on connecting, on disconnect, or when
	 * isConnect finds the service reports no devices.
	 */
	private boolean mConnected = false;
	private BleService mBleService;
	private Context mContext;
	private boolean isInit = false;

	/**
	 * Counts STATE_OFF broadcasts since the last STATE_ON; re-enable is attempted while the count
	 * is below 3, so the 1st and 2nd off events retry and the 3rd does not.
	 */
	private int openBleCount=0;
	
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * 初始化蓝牙
	 */
	public void initBLE(Context act) {
		// A repeated call after a successful init does nothing; after destroy resets isInit, the
		// next call registers and binds again with the newly passed context.
		if(!isInit) {
			showLog("");
			mContext = act;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				//此版本不支持蓝牙功能
				isInit = false;
			} else {
				if (!mContext.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)) {
					// 设备不支持蓝牙4.0
					isInit = false;
				} else {
					isInit = true;
					//注册广播
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						mContext.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(),
								Context.RECEIVER_NOT_EXPORTED);
					} else {
						mContext.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
					}
					//开启蓝牙服务
					Intent gattServiceIntent = new Intent(mContext, BleService.class);
					// Binding completes asynchronously, so mBleService stays null until
					// onServiceConnected and scan or connect calls made before then are skipped.
					mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
					//加载数据对象
					loadMeter();
				}
			}
		}
	}
	
	public boolean isInit() {
		return isInit;
	}
	
	/**
	 * Chains the two singletons: completed frames go to meterData.loadData, and parsed objects go
	 * to whichever bleCallback is set at delivery time.
	 */
	private void loadMeter() {
		meterData = MeterDataClass.getInstance();
		handleData = BleDataHandleClass.getInstance();
		handleData.setOnBluetoothDataCallback(new BleDataHandleClass.BluetoothDataCallback() {
			@Override
			public void onCompleteBytes(byte[] bys) {
				meterData.loadData(bys);
			}
		});
		meterData.setOnDataCallback(new MeterDataClass.MeterDataCallback() {
			@Override
			public void onMeterData(BaseLeyuDataObj meterobj) {
				if(bleCallback!=null)
					bleCallback.onDataObject(meterobj);
			}
		});
	}

	public static synchronized BleLibClass getInstance() {
		if (myble == null) {
			myble = new BleLibClass();
		}
		return myble;
	}
	
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BleService.ACTION_GATT_CONNECTED);
		intentFilter.addAction(BleService.ACTION_GATT_DISCONNECTED);
		intentFilter.addAction(BleService.ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(BleService.ACTION_DATA_AVAILABLE);
		intentFilter.addAction(BleService.DEVICE_CONNCETING);
		intentFilter.addAction(BleService.DEVICE_SCANBLE);
		intentFilter.addAction(BleService.DEVICE_INIT);
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		return intentFilter;
	}
	
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name,
									   IBinder service) {
			mBleService = ((BleService.LocalBinder) service)
					.getService();
			// Service logging is switched on regardless of this class's isDebug flag.
			mBleService.setEnableLog(true);
			showLog("服务初始化成功");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBleService = null;
		}
	};
	

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();
			final String address = intent.getStringExtra(BleService.DEVICE_ADDRESS);
			if (BleService.DEVICE_CONNCETING.equals(action)) {
				mConnected = false;
				bleState=BluetoothStateClass.Connecting;
				showLog("");
				if(bleCallback!=null){
					bleCallback.onConnectState(bleState,address);
				}
			}
			if (BleService.ACTION_GATT_CONNECTED.equals(action)) {
				showLog("");
				bleState=BluetoothStateClass.Connected;
				if(bleCallback!=null){
					bleCallback.onConnectState(bleState,address);
				}
			} else if (BleService.ACTION_GATT_DISCONNECTED.equals(action)) {
				mConnected = false;
				bleState=BluetoothStateClass.Disconnect;
				if(bleCallback!=null){
					bleCallback.onConnectState(bleState,address);
				}
				// Restarting the scan after a disconnect, together with the DEVICE_SCANBLE branch
				// below, reconnects automatically to any device whose name still matches dtName.
				startScanBleDevice();
				showLog("" + address);
			} else if (BleService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
				mConnected = true;
				bleState=BluetoothStateClass.Service;
				showLog("");
				// LastAddress is recorded only here, so sendData always targets the device whose
				// services were discovered most recently.
				LastAddress = address;
				if(bleCallback!=null){
					bleCallback.onConnectState(bleState,address);
				}
				// Enables notifications on the matching service, after which the device's data
				// arrives as ACTION_DATA_AVAILABLE broadcasts.
				displayGattServices(mBleService.getSupportedGattServices(address),address);
			} else if (BleService.ACTION_DATA_AVAILABLE.equals(action)) {
				byte[] bys = intent.getByteArrayExtra(BleService.INTENT_EXTRA_DATA);
				if(handleData!=null){
					handleData.AddBytes(bys);
				}
			} else if (BleService.DEVICE_SCANBLE.equals(action)) {
				String name = intent.getStringExtra(BleService.DEVICE_NAME);
				showLog(""+name);

				// Connects only while not connected; isConnect also asks the service for its
				// device list, so a stale mConnected does not block reconnection.
				if(name != null && !isConnect() && name.contains(dtName)  ) {
					connectDevice(address);
				}
			} else if (BleService.DEVICE_INIT.equals(action)) {
				showLog("蓝牙初始化完成");
				if(bleCallback!=null){
					bleCallback.onInitState(true);
				}
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))
			{
				showLog(""+intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,BluetoothAdapter.ERROR));
			}

			// Evaluated for every broadcast, not only ACTION_STATE_CHANGED; intents without
			// EXTRA_STATE give ERROR and match neither branch.
			if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
				openBleCount=0;
				if(bleCallback==null)
					return;
				// 蓝牙已开启
				try {
					// The receiver registered without a handler runs on the main thread, so this
					// sleep blocks it for 100 ms.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				bleState=BluetoothStateClass.Open;
				// Schedules, relative to this broadcast, a scan start at 2 s, a stop at 5 s and a
				// restart at 8 s; the nested checks reread the same captured intent, so only the
				// mBleService test reflects the current state.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON && mBleService != null) {
							showLog("STATE_ON\u5173\u95ed\u540e\u518d\u5f00\u542f\u641c\u7d2211111111111111111111");
							startScanBleDevice();
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									showLog("STATE_ON\u5173\u95ed\u540e\u518d\u5f00\u542f\u641c\u7d22222222222222222222");
									stopScanBleDevice();
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON)
											{
												startScanBleDevice();
												showLog("STATE_ON\u5173\u95ed\u540e\u518d\u5f00\u542f\u641c\u7d223333333333");
											}
										}
									},3000);
								}
							},3000);
						}
					}
				},2000);
				// The callback receives Open immediately, before any of the delayed scans run.
				if(bleCallback!=null){
					bleCallback.onConnectState(bleState,address);
				}
			}else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_OFF) {
				// 蓝牙已关闭，尝试重新开启（最多两次）
				bleState=BluetoothStateClass.Close;
				if(bleCallback!=null){
					bleCallback.onConnectState(bleState,address);
				}
				openBleCount++;
				showLog("" + openBleCount);
				// Example: off events with count 1 and 2 call enableBle; the third reaches 3 and
				// stops retrying until a STATE_ON resets the count.
				if(openBleCount<3 && mBleService!=null) {
					showLog("重新开启蓝牙");
					mBleService.enableBle();
				}
			}
		}
	};

	/**
	 * 释放资源
	 */
	public void destroy(){
		showLog("");
		// The receiver field is final and never null, so whether unregistering happens depends
		// only on isInit.
		if(mGattUpdateReceiver!=null&&isInit){
			mContext.unregisterReceiver(mGattUpdateReceiver);
		}

		if(mServiceConnection!=null&&isInit){
			stopScanBleDevice();
			mContext.unbindService(mServiceConnection);
		}
		// Drops pending scan start and stop runnables posted from the STATE_ON branch, so they do
		// not fire after destroy.
		mHandler.removeCallbacksAndMessages(null);
		isInit=false;
		// The singleton, meterData and handleData remain; only the listener is detached.
		bleCallback=null;
	}
	
	public void startScanBleDevice(){
		showLog("");
		if(mBleService!=null)
		mBleService.startScanBleDevice();
	}
	
	public void stopScanBleDevice(){
		showLog("");
		if(mBleService!=null){
			mBleService.stopScanBleDevice();
		}
	}
	
	public String[] getDeviceList(){
		// Unlike the other service calls, this reads mBleService without a null check, so it is
		// meant for use after the service has connected.
		return mBleService.getAllDevices();
	}
	
	public void connectDevice(String address){
		showLog("");
		if(mBleService!=null)
		mBleService.connect(address);
	}
	
	public void disconnectDevice(String address){
		showLog("");
		if(mBleService!=null){
			// State fields are not changed here; they follow whatever broadcasts the service sends
			// for this address.
			mBleService.disconnect(address);
			mBleService.close(address);
		}
	}

	/**
	 * 设置搜索的蓝牙名称
	 * @param name
	 */
	public void setBleName(String name){
		dtName=name;
	}
	
	/******************************************************/
	/**TODO 需要增加发送数据的方法，请按照下面的方法添加**/
	/******************************************************/

	//增加客户需要的发送命令：发送数据
	public void sendforData(){
		
		//TODO 修改此代码
		byte[] command = new byte[]{};
		// Each command method passes its bytes to sendData, which drops them while no device is
		// connected.
		sendData(command);
	}
	
	//增加客户需要的发送命令：退出仪器
	public void closeDevice(){
		//TODO 修改此代码
		byte[] command = new byte[]{};
		sendData(command);
	}
	
	//增加客户需要的发送命令：开关或播放仪器
	public void startOrStopDevice(){
		//TODO 修改此代码
		byte[] command = new byte[]{};
		sendData(command);
	}
	
	//增加客户需要的发送命令：设置仪器
	public void setDevice(){
		//TODO 修改此代码
		byte[] command = new byte[]{};
		sendData(command);
	}
	
	//增加客户需要的发送命令：ESC
	public void escDevice(){
		//TODO 修改此代码
		byte[] command = new byte[]{};
		sendData(command);
	}
	
	public void sendData(byte[] bys){
		if(isConnect())
			sendBytes(bys,getLastAddress());
	}

	private void sendBytes(byte[] bys, String address) {
		// The characteristic is looked up from the service list on every write rather than cached.
		BluetoothGattCharacteristic writeCharacteristic = this.getWriteCharacteristic(
				mBleService.getSupportedGattServices(address),address);
		if (writeCharacteristic != null) {
			writeCharacteristic.setValue(bys);
			mBleService.writeCharacteristic(writeCharacteristic,address);
		}
	}
	private BluetoothGattCharacteristic getWriteCharacteristic(
			List<BluetoothGattService> gattServices,String address) {
		BluetoothGattCharacteristic writeCharacteristic = null;
		if (gattServices == null)
			return null;
		// The break leaves only the inner loop, so if several services matched, the writable
		// characteristic from the last one would be returned.
		for (BluetoothGattService gattService : gattServices) {
			String uuid = gattService.getUuid().toString();
			if (uuid.equals(typeuuid)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					int properties = gattCharacteristic.getProperties();
					if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {// 可写
						writeCharacteristic = gattCharacteristic;
						break;
					}
				}
			}
		}
		return writeCharacteristic;
	}
	
	private void displayGattServices(
			List<BluetoothGattService> gattServices,String address) {
		if (gattServices == null)
			return;
		for (BluetoothGattService gattService : gattServices) {
			String uuid = gattService.getUuid().toString();
			if (uuid.equals(typeuuid)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					final int properties = gattCharacteristic.getProperties();
					// A characteristic that is both notifiable and writable only takes this
					// branch; the write branch merely logs.
					if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
						showLog("得到 PROPERTY_NOTIFY");
						mBleService.setCharacteristicNotification(
								gattCharacteristic, true,address);
					} else if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {// 可写
						showLog("");
					}
				}
				// Stops after the first service with the matching UUID.
				break;
			}
		}
	}
	
	public String getLastAddress(){
		return LastAddress;
	}

	//返回蓝牙状态
	public BluetoothStateClass getBleState() {
		return bleState;
	}

	//判断是否连接，true代表已连接
	public boolean isConnect(){
		// This method can only clear mConnected, never set it; a null or empty device list from
		// the service counts as disconnected.
		if (mConnected) {
			String[] deviceList = getDeviceList();
			if (deviceList == null || deviceList.length == 0) {
				mConnected = false;
			}
		}
		return mConnected;
	}

	public void setEnableLog(boolean flag) {
		isDebug = flag;
	}

	private void showLog(String msg) {
		if (isDebug)
			Log.e(TAG, msg);
	}


	/**
	 * Methods are invoked from the broadcast receiver and the data chain, so they run on the
	 * thread that delivers those events.
	 */
	public interface BluetoothLeCallback {
		/*处理连接状态*/
		void onConnectState(BluetoothStateClass bleState, String address);

		/*接收消息*/
		void onDataObject(BaseLeyuDataObj obj);

		/*初始化状态*/
		void onInitState(boolean bl);
	}
	
	public void setBlueCallback(BluetoothLeCallback blecallback) {
		showLog("注册新的监听："+blecallback);
		this.bleCallback = blecallback;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread constructing the singleton, so the
	 * first getInstance call must happen on a thread with a Looper, such as the main thread.
	 */
	protected Handler mHandler = new Handler();
}
