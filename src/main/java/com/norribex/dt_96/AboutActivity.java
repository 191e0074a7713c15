/*
 * Shows the app version on the about screen; the close button acts like back.
 */
package com.norribex.dt_96;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * 关于页：显示应用版本
 */
public class AboutActivity extends BaseActivity {
    @BindView(R.id.about_version)
    TextView version;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_layout);
        ButterKnife.bind(this);
        try {
            // Reads the versionName of this app's own package and formats it into
            // aboutActivity_version.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            version.setText(getResources().getString(R.string.aboutActivity_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.about_cancel)
    public void onAboutClick(View view) {
        onBackPressed();
    }
}
