/*
 * Converts raw bluetooth bytes to uppercase hex text.
 */
package com.norribex.bluetooth;

/**
 * 蓝牙数据工具
 */
public class BleUtil {

	/**
	 * 字节数组转成十六进制字符串，如 5F AA 得到 "5FAA"
	 */
	public static String dec_hex(byte[] datas) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < datas.length; i++) {
			// Masking with 0xff makes the byte unsigned, so -1 prints as FF and 10 prints as 0A.
			sb.append(String.format("%02X", datas[i] & 0Xff));
		}
		return sb.toString();
	}
}
