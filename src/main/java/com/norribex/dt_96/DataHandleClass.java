/*
 * Gathers incoming Bluetooth bytes into one buffer and cuts complete frames off its head. addDatas
 * appends and calls protocalData. That method waits for 15 bytes, checks the two header bytes and
 * uses the third byte to pick a frame length of 34 or 15. It then checks the trailer, logs the
 * frame as measurement or power data and recurses for any frame that follows. A bad header drops
 * bytes up to the next candidate start byte, and a bad trailer drops the whole frame.
 */
package com.norribex.dt_96;

import android.util.Log;

import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.obj.DataObj;
import com.norribex.bluetooth.obj.PowerObj;

import java.util.ArrayList;
import java.util.List;

/****
 * 蓝牙数据返回数据解析
 */
public class DataHandleClass {

	private static DataHandleClass mHandleClass;
	private List<Byte> bufferData;
	private byte dataStartByte1;
	private byte dataStartByte2;
	private byte dataEndByte1;
	private byte dataEndByte2;
	/**
	 * Expected length of the frame at the buffer head; 0 means not chosen. It is reset after every
	 * frame, so the next frame re-reads its own type byte.
	 */
	private int datalength;
	private byte powerEndByte;


	public static synchronized DataHandleClass getInstance(){
		if(mHandleClass == null){
			mHandleClass = new DataHandleClass();
		}
		return mHandleClass;
	}

	public  DataHandleClass(){
		bufferData = new ArrayList<>();
		dataStartByte1 = (byte) 0x5F;
		dataStartByte2 = (byte) 0xAA;
		dataEndByte1 = (byte) 0x0D;
		dataEndByte2 = (byte) 0x0A;
		powerEndByte = (byte)0x2E;
		datalength = 0;
	}

	/**
	 * 添加数据
	 * @param data
	 */
	public void addDatas(final byte[] data){

		for (int i = 0; i < data.length; i++) {
			bufferData.add(data[i]);
		}
		protocalData();
	}

	private void protocalData(){

			// 15 is the shorter frame length, so no frame can be complete with fewer bytes
			// buffered.
			if(bufferData.size() >= 15){
				//获取头两个字节信息
				if(bufferData.get(0) == dataStartByte1 && bufferData.get(1) == dataStartByte2){
					//查看第三个字节是否为符合测量模式

					switch (bufferData.get(2)){
						case (byte)0xcf:
							datalength = 34;
							break;
						case (byte)0xF0:
							datalength = 15;
							break;
						case (byte)0xFC:
							datalength = 34;
							break;
						case (byte)0xF2:
							datalength = 34;
							break;
						case (byte)0xF3:
							datalength = 34;
							break;
					}

					if(datalength > 0 ){
						// A frame that is still short returns with the buffer intact and is
						// retried on the next addDatas.
						if (bufferData.size() >= datalength ) {
							//最后两个字节为0d0a
							if(datalength == 34){
								// A 34-byte frame must end with dataEndByte1 then dataEndByte2;
								// otherwise all 34 bytes are discarded.
								if(bufferData.get(datalength-1) != dataEndByte2 || bufferData.get(datalength - 2) != dataEndByte1){
									remove(datalength);
									datalength = 0;
									return;
								}
							}else if(datalength == 15){
								// A 15-byte frame must end with powerEndByte.
								if(bufferData.get(datalength-1) != powerEndByte ){
									remove(datalength);
									datalength = 0;
									return;
								}
							}
							byte[] frame = getData(datalength);
							if(datalength == 15){
								Log.e("----电量数据-----", "数据为："+new PowerObj(frame).toString());
							}else if(datalength == 34){
								Log.e("----测量数据-----", "数据为："+new DataObj(frame).toString());
							}
							 Log.e("----完整数据-----", "数据为："+ BleUtil.dec_hex(frame)+"  ;长度为："+datalength);
							datalength = 0;
							// Parses any further frame already buffered. Example: 49 bytes holding
							// a 34-byte frame and then a 15-byte frame yield both in one addDatas.
							protocalData();
						}
					}else {
						//数据中不是完整的数据，清除
						bufferData.clear();
					}
				}else {
					//头两个字节不是数据头，删除前面多余的数据（包括不带第二个头字节的首字节）
					bufferData.remove(0);
					while (bufferData.size()>0 && bufferData.get(0) != dataStartByte1){
						// After resyncing, parsing waits for the next addDatas.
						bufferData.remove(0);
					}
				}

		}

	}


	/**
	 * 获取经过解析的具体数据
	 * @param length
	 * @return
	 */
	private byte[] getData(int length){
		// Copies the first `length` bytes and then drops them from the buffer.
		byte[] resultData = new byte[length];
		for (int i = 0; i < length; i++) {
			resultData[i] =  bufferData.get(i);
		}
		remove(length);
		return resultData;
	}

	/**
	 * 移除数据
	 * @param length
	 */
	private void remove(int length){
		// Each remove(0) shifts the remaining list down by one.
		for (int i = 0; i < length; i++) {
			bufferData.remove(0);
		}
	}
}
