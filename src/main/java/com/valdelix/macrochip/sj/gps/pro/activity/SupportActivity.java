/*
 * Shows a support image picked by whether the system language is Chinese, and a back button that
 * closes the screen. Fast repeated taps on the image are counted, and enough of them open the log
 * list screen.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valdelix.baselibrary.activity.LogListActivity;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.macrochip.sj.gps.pro.R;

public class SupportActivity extends BaseActivity {
    private ImageView imageView;

    /**
     * Time of the previous image tap in milliseconds, and how many taps in a row each came within
     * 700 ms of the one before.
     */
    private long clickTime = 0;
    private int clickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_support);
        imageView = findViewById(R.id.image_iv);
        if (AppUtils.isChinese()) {
            imageView.setBackgroundResource(R.drawable.img_support_zh);
        } else {
            imageView.setBackgroundResource(R.drawable.img_support_en);
        }
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Rapid repeated taps on the image open the log list
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = System.currentTimeMillis();
                // The first tap always resets the count to 0 because clickTime starts at 0, so the
                // count reaches 8 only on the ninth tap of an unbroken fast series.
                if (time - clickTime < 700) {
                    clickCount += 1;
                } else {
                    clickCount = 0;
                }
                clickTime = time;

                if (clickCount >= 8) {
                    // Reset so the log list opens again only after another full series of fast
                    // taps.
                    clickCount = 0;
                    startActivity(LogListActivity.class);
                }
            }
        });
    }
}
