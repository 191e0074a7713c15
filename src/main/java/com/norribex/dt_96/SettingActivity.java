/*
 * Settings screen with three actions: go back, open feedback and open about. Feedback needs a
 * logged-in user, so a user who is not logged in is sent to LoginActivity instead, with intentType
 * 1.
 */
package com.norribex.dt_96;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norribex.setting.DTPrefs;

/**
 * 设置页：意见反馈、关于
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_layout);
        ButterKnife.bind(this);
    }

    /**
     * One handler serves all three buttons, switching on the tapped view's id.
     */
    @OnClick({R.id.setting_cancel, R.id.setting_faceback, R.id.setting_about})
    public void onSettingClick(View view) {
        switch (view.getId()) {
            case R.id.setting_cancel:
                onBackPressed();
                break;
            case R.id.setting_faceback:
                //反馈需要登录用户的user_id
                if (DTPrefs.getInstance().getIsLogin()) {
                    startActivity(new Intent(this, FacebackActivity.class));
                } else {
                    // Only the intentType 1 extra is passed; this activity does not start the
                    // feedback screen after login.
                    startActivity(new Intent(this, LoginActivity.class).putExtra("intentType", 1));
                }
                break;
            case R.id.setting_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }
}
