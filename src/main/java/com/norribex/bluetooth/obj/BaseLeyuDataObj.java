/*
 * Base for bluetooth data objects stored through LitePal. It carries a mode tag that marks the
 * kind of data and starts as DataObjMode.None.
 */
package com.norribex.bluetooth.obj;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * 蓝牙数据对象的基类。dataObjMode 说明对象是哪一种数据，不存数据库。
 */
public class BaseLeyuDataObj extends DataSupport implements Serializable {
	@Column(ignore = true)//不用存数据库
	private DataObjMode dataObjMode = DataObjMode.None;

	public DataObjMode getDataObjMode() {
		return dataObjMode;
	}

	public void setDataObjMode(DataObjMode dataObjMode) {
		this.dataObjMode = dataObjMode;
	}
}
