/*
 * Shows one full-screen quick start picture, picked by whether the phone's language is Chinese,
 * and closes when the back button is pressed.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.macrochip.sj.gps.pro.R;

/**
 * Quick start picture in the phone's language, with a back button.
 */
public class QuickStartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_quick_start);
        ImageView imageView = findViewById(R.id.image_iv);
        if (AppUtils.isChinese()) {
            // The picture is set as the view's background, so it is stretched to the view's bounds
            // rather than scaled like image content.
            imageView.setBackgroundResource(R.drawable.img_quick_start_zh);
        } else {
            imageView.setBackgroundResource(R.drawable.img_quick_start_en);
        }
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever screen started this one.
                finish();
            }
        });
    }
}
