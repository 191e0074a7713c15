/*
 * Connection states of the bluetooth link, from disconnected through connected and its later
 * steps.
 */
package com.norribex.bluetooth;

/**
 * 蓝牙连接状态
 */
public enum BluetoothStateClass {
	Disconnect, Connecting, Connected, Service, Open, Close
}
