/*
 * Lists the kinds of decoded device object: none, data and low-power.
 */
package com.norribex.bluetooth.obj;

public enum DataObjMode { // 设置模式
	None, DataMode, LowPowerObjMode
}
