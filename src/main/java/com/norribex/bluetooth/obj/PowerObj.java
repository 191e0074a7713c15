/*
 * Holds a battery level decoded from a device packet, and marks the object as the low-power kind;
 * byte 5 becomes power in the range 0 to 255.
 */
package com.norribex.bluetooth.obj;

public class PowerObj extends BaseLeyuDataObj {
	/**
	 * 电量数据对象
	 */
	private static final long serialVersionUID = 1L;
	private float power;
	
	public PowerObj() {
	}
	
	/**
	 * Any non-null array is accepted, but it must hold at least six bytes.
	 */
	public PowerObj(byte[] datas) {
		if(datas != null) {
			setDataObjMode(DataObjMode.LowPowerObjMode);
			power = datas[5]&0Xff;
		}
	}
	
	public float getPower() {
		return power;
	}
	public void setPower(float power) {
		this.power = power;
	}

	@Override
	public String toString() {
		return "PowerObj [power=" + power + "]";
	}
}
