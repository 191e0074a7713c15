package com.norribex.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置
 */
public class PrefsClassBase {
	/**
	 * SharedPreferences.Editor 对象
	 */
	private SharedPreferences.Editor editor;
	/**
	 * SharedPreferences 对象
	 */
	private SharedPreferences settings;

	/**
	 * Context 对象
	 */
	private Context contxt;

	/**
	 * 设置对象名称
	 */
	private String name = "cemPrefs";

	/**
	 * 初始化默认的SharedPreferences 对象
	 * 
	 * @param pContxt
	 *            Context 对象
	 */
	public void Init(Context pContxt) {
		this.contxt = pContxt;
		settings = contxt.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		editor = settings.edit();
	}

	/**
	 * 保存普通字符串
	 * @param key 键
	 * @param value 值
	 */
	protected void saveString(String key, String value) {
		if (editor != null) {
			editor.putString(key, value);
			editor.commit();
		}
	}

	/**
	 * 读取普通字符串
	 * @param key 键
	 */
	protected String readString(String key) {
		return (editor == null) ? null : settings.getString(key, "");
	}

	/**
	 * 读取普通字符串
	 * @param key 键
	 * @param defaultValue 默认值
	 */
	protected String readString(String key, String defaultValue) {
		return (key == null) ? defaultValue : settings.getString(key,
				defaultValue);
	}

	/**
	 * 保存int类型
	 * @param key 键
	 * @param value 值
	 */
	protected void saveInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 读取int类型
	 * @param key 键
	 */
	protected int readInt(String key) {
		return settings.getInt(key, 0);
	}

	/**
	 * 读取int类型
	 * @param key 键
	 * @param defaultValue 默认值
	 */
	protected int readInt(String key, int defaultValue) {
		return settings.getInt(key, defaultValue);
	}

	/**
	 * 保存boolean类型
	 * @param key 键
	 * @param value 值
	 */
	protected void saveBoolean(String key, Boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 读取boolean类型
	 * @param key 键
	 * @param defaultValue 默认值
	 */
	protected boolean readBoolean(String key, boolean defaultValue) {
		return settings.getBoolean(key, defaultValue);
	}

	/**
	 * 删除包含指定key的元素
	 * @param key 键
	 */
	protected void remove(String key) {
		if (settings.contains(key)) {
			editor.remove(key);
			editor.commit();
		}
	}

	/**
	 * 删除所有
	 */
	protected void clear() {
		editor.clear();
		editor.commit();
	}
}
