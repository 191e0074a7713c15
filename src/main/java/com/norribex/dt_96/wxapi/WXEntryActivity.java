/*
 * Declares an activity that takes all its behaviour from WXCallbackActivity and adds none.
 */
package com.norribex.dt_96.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
