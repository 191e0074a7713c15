/*
 * Builds the left panel of the sliding menu by inflating leftmenu_layout and binding its views
 * through ButterKnife, then sends taps on those views to other screens. Hosts show the inflated
 * tree from getView, not this View itself, because the constructor binds fields against that tree.
 * onLeftClick reads the login flag from DTPrefs on every tap. For a logged-out user, the icon and
 * account entries store a type in GlobleUserInfo and open LoginActivity. setIcon either loads a
 * round avatar from a URL or resets it to the default drawable.
 */
package com.norribex.ui.slidingmenu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.norribex.dt_96.AccountActivity;
import com.norribex.dt_96.LoginActivity;
import com.norribex.dt_96.R;
import com.norribex.dt_96.SettingActivity;
import com.norribex.dt_96.UserInfoActivity;
import com.norribex.setting.DTPrefs;
import com.norribex.setting.GlobleUserInfo;
import com.norribex.util.LogUtil;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class LeftView extends View{
	@BindView(R.id.id_leftcontent)
	LinearLayout leftContent;
	@BindView(R.id.id_left_icon)
	ImageView icon;

	@BindView(R.id.id_left_account_imv)
	ImageView accountImv;

	@BindView(R.id.id_left_account_tv)
	TextView accountTv;

	@BindView(R.id.id_left_setting_imv)
	ImageView settingImv;

	@BindView(R.id.id_left_setting_tv)
	TextView settingTv;

	@BindView(R.id.id_left_phone_imv)
	ImageView phoneImv;
	@BindView(R.id.id_left_phone_tv)
	TextView phoneTv;
	
	/**
	 * Used to start activities and to build the Glide and circle-crop requests; only the dial
	 * intent adds FLAG_ACTIVITY_NEW_TASK, so the other starts rely on this being an Activity
	 * context.
	 */
	private Context context;

	View leftView;
	
	public LeftView(Context context) {
		super(context);
		this.context = context;
		// Inflated with no parent, so layout params on the root tag are not applied here; binding
		// against this tree means every bound field refers to a view inside it.
		leftView = LayoutInflater.from(context).inflate(R.layout.leftmenu_layout, null);
		ButterKnife.bind(this,leftView);
	}


	public LinearLayout getConentView() {
		return leftContent;
	}
	
	public View getView() {
		return leftView;
	}



	@OnClick({R.id.id_left_setting_imv,R.id.id_left_setting_tv,
			R.id.id_left_account_imv,R.id.id_left_account_tv,
			R.id.id_left_icon,R.id.id_left_phone_imv,R.id.id_left_phone_tv})
	public void onLeftClick(View v){
		// Read at tap time, so a login or logout after the menu was built is reflected.
		boolean isLogin = DTPrefs.getInstance().getIsLogin();
		switch (v.getId()) {
			case R.id.id_left_icon:
				if (isLogin) {
					Intent userInfoIntent = new Intent(context, UserInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", GlobleUserInfo.getInstance().getBean());
					userInfoIntent.putExtras(bundle);
					context.startActivity(userInfoIntent);
				}else {
					// The icon path stores 2 and the account path stores 1, each set before the
					// start call so the value is already in place when LoginActivity launches.
					GlobleUserInfo.getInstance().setType(2);
					Intent loginIntent = new Intent(context, LoginActivity.class);
					context.startActivity(loginIntent);
				}
				break;

			case R.id.id_left_setting_imv:
			case R.id.id_left_setting_tv:
				Intent settingIntent = new Intent(context, SettingActivity.class);
				context.startActivity(settingIntent);
				break;

			case R.id.id_left_account_imv:
			case R.id.id_left_account_tv:
				if (isLogin) {
					Intent intent = new Intent(context, AccountActivity.class);
					context.startActivity(intent);
				}else {
					GlobleUserInfo.getInstance().setType(1);
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}
				break;

			case R.id.id_left_phone_imv:
			case R.id.id_left_phone_tv:

				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call itself.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + "12369"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			default:
				break;
		}
	}
	public void setIcon(String url){
		LogUtil.e("leftview图像加载","mmmmmmmmmmmmmmmmmmmmmmmmmmmm");
		// Uses the application context so the request is not tied to the host's lifecycle;
		// user_icon shows while loading and again if the load fails.
		Glide.with(context.getApplicationContext())
				.load(url)
				.placeholder(R.drawable.user_icon)
				.error(R.drawable.user_icon)
				.bitmapTransform(new CropCircleTransformation(context))
				.into(icon);
	}
	/**
	 * Sets the default drawable directly, with no Glide request and no circle crop.
	 */
	public void setIcon(){
		icon.setImageResource(R.drawable.user_icon);
	}
}
