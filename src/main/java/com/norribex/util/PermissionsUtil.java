/*
 * Constants for permission requests: three distinct int codes and a group of location, camera and
 * storage-read permissions.
 */
package com.norribex.util;

import android.Manifest;

public class PermissionsUtil {

	// 请求权限状态码
	public static final int REQUEST_STATUS_GROUP_CODE = 1;

	public static final int REQUEST_STATUS_SINGLE_CODE = 3;

	public static String[] PERMISSIONS_GROUP_SORT = {
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.CAMERA,
			Manifest.permission.READ_EXTERNAL_STORAGE,
	};



	public static final int REQUEST_PERMISSION_SETTING = 2;
}
