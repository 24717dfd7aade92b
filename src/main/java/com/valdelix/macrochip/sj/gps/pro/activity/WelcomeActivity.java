/*
 * Home screen with a product picker, a version line and buttons that lead to the other screens.
 * onCreate binds the views, initialises the SDK and starts a handler loop that rewrites the
 * version text every second from the static PlayInfo fields. Picking a product from a lazily built
 * popup changes the product image and sets MyApplication.DRONE_TYPE. The control button checks
 * device support and then runtime permissions before opening the control screen, the album button
 * checks storage permissions first, and nine fast taps on the version text open the log list.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fh.lib.FHSDK;
import com.fh.lib.PlayInfo;
import com.photoalbum.activity.MediaActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdelix.baselibrary.activity.LogListActivity;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.valdelix.macrochip.sj.gps.pro.utils.DeviceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled by ButterKnife.bind in onCreate, so these views are null until then.
     */
    @BindView(R.id.product_name_tv)
    TextView productNameTv;
    @BindView(R.id.version_tv)
    TextView versionTv;
    @BindView(R.id.product_iv)
    ImageView productIv;
    @BindView(R.id.quick_start_btn)
    CustomButton quickStartBtn;
    @BindView(R.id.control_btn)
    CustomButton controlBtn;
    @BindView(R.id.learn_btn)
    CustomButton learnBtn;
    @BindView(R.id.album_btn)
    CustomButton albumBtn;
    @BindView(R.id.support_btn)
    CustomButton supportBtn;

    /**
     * What value this message code has does not matter; the handler only checks it to tell its own
     * refresh message apart.
     */
    private static final int GET_PLAY_INFO = 2017;
    /**
     * The order sets DRONE_TYPE: the product at index 0, 1 or 2 sets DRONE_TYPE to that same
     * number when picked.
     */
    private static final String[] products = {"S5-GPS", "S7-GPS", "S11-GPS"};
    /**
     * Built on the first tap of the product name and reused for every later tap.
     */
    private PopupWindow productSelectPw;

    /**
     * Time of the last version-text tap in milliseconds and the count of consecutive taps each
     * within 700 ms.
     */
    private long clickTime = 0;
    private int clickCount = 0;

    // Refreshes the app, device and firmware version text every second
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GET_PLAY_INFO) {
                // setText replaces the whole text on each tick before the appends, so the text
                // does not keep growing every second.
                versionTv.setText("AppVer:" + getAppVersionName());
                if (PlayInfo.deviceId != null && !PlayInfo.deviceId.isEmpty()) {
                    // The rename writes back into the static PlayInfo.deviceId, so any later
                    // reader also sees "720P-5G" rather than "720R", and the same goes for
                    // "1080R".
                    if ("720R".equals(PlayInfo.deviceId)) {
                        PlayInfo.deviceId = "720P-5G";
                    }
                    if ("1080R".equals(PlayInfo.deviceId)) {
                        PlayInfo.deviceId = "1080P-5G";
                    }
                    versionTv.append("\nDev:" + PlayInfo.deviceId);
                }
                if (PlayInfo.firmwareVer != null && !PlayInfo.firmwareVer.isEmpty()) {
                    versionTv.append("\nFirmwareVer:" + PlayInfo.firmwareVer);
                }
                // The handler schedules itself again, so the refresh repeats until onDestroy
                // removes the pending message.
                myHandler.sendEmptyMessageDelayed(GET_PLAY_INFO, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        productNameTv.setOnClickListener(this);
        versionTv.setOnClickListener(this);
        quickStartBtn.setOnClickListener(this);
        controlBtn.setOnClickListener(this);
        learnBtn.setOnClickListener(this);
        albumBtn.setOnClickListener(this);
        supportBtn.setOnClickListener(this);

        // The SDK is initialised here, before the first refresh tick reads PlayInfo.
        FHSDK.apiInit();
        PlayInfo.decodeType = 0;

        // The first refresh comes after 500 ms, and then one follows every 1000 ms.
        myHandler.sendEmptyMessageDelayed(GET_PLAY_INFO, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending message ends the refresh loop, so it stops updating versionTv
        // once the activity is destroyed.
        myHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_name_tv:
                if (productSelectPw == null) {
                    LinearLayout productLayout = new LinearLayout(getContext());
                    productLayout.setOrientation(LinearLayout.VERTICAL);
                    productLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    productLayout.setBackgroundResource(R.drawable.product_name_select_bg);
                    // The theme's selectableItemBackground is resolved to a resource id and read
                    // through a TypedArray, so each item can get its own drawable from
                    // array.getDrawable(0).
                    TypedValue typedValue = new TypedValue();
                    getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                    int[] attribute = new int[]{android.R.attr.selectableItemBackground};
                    TypedArray array = getContext().getTheme().obtainStyledAttributes(typedValue.resourceId, attribute);
                    for (String product : products) {
                        TextView item = new TextView(getContext());
                        // Every item shares this one id, so onClick sends them all to the
                        // product_item case, and the tag carries which product was picked.
                        item.setId(R.id.product_item);
                        item.setTag(product);
                        item.setTextSize(16);
                        item.setGravity(Gravity.CENTER);
                        item.setText(product);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            item.setBackground(array.getDrawable(0));
                        } else {
                            item.setBackgroundDrawable(array.getDrawable(0));
                        }
                        // Each item is as tall as the tapped product-name view.
                        productLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, v.getHeight()));
                        item.setOnClickListener(this);
                    }
                    // Recycled only after the loop, because every item takes its drawable from
                    // this array.
                    array.recycle();
                    // Popup width is the anchor view's width less 27 dp converted to pixels, and
                    // its height wraps the items.
                    productSelectPw = new PopupWindow(productLayout, v.getWidth() - ViewUtils.dp2px(getContext(), 27), LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Focusable, a transparent background drawable and outside-touchable together
                    // let a tap outside the popup close it.
                    productSelectPw.setFocusable(true);
                    productSelectPw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    productSelectPw.setOutsideTouchable(true);
                }
                productSelectPw.showAsDropDown(v);
                break;
            case R.id.product_item:
                String product = (String) v.getTag();
                productNameTv.setText(product);
                // The popup is never null here, since item views are only created inside it.
                productSelectPw.dismiss();
                if (product.equals(products[0])) {
                    productIv.setBackgroundResource(R.drawable.img_product_z5);
                    MyApplication.DRONE_TYPE = 0;
                } else if (product.equals(products[1])) {
                    productIv.setBackgroundResource(R.drawable.img_product_z7);
                    MyApplication.DRONE_TYPE = 1;
                } else if (product.equals(products[2])) {
                    productIv.setBackgroundResource(R.drawable.img_product_f11);
                    MyApplication.DRONE_TYPE = 2;
                }
                break;
            case R.id.quick_start_btn:
                startActivity(QuickStartActivity.class);
                break;
            case R.id.control_btn:
                // On an unsupported device only the error dialog is shown, and the return skips
                // the permission request and the control screen.
                if (!DeviceUtils.isSupport(getContext())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(getString(R.string.error));
                    builder.setMessage(getString(R.string.not_gps_alert));
                    builder.setPositiveButton(getString(R.string.quit_beginner_mode_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    return;
                }

                // RxPermissions emits one Boolean for the whole request, true only when every
                // listed permission is granted.
                new RxPermissions(this)
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                LogUtils.i(aBoolean);
                                if (aBoolean) {
                                    // The save path is set up before the control screen is opened.
                                    MyApplication.getInstance().initMainSaveFilePath();
                                    startActivity(ControlActivity.class);
                                } else {
                                    showToast(R.string.error_permissions);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // An error in the permission stream is logged and gets the same
                                // toast as a denial.
                                LogUtils.e(throwable);
                                showToast(R.string.error_permissions);
                            }
                        });
                break;
            case R.id.album_btn:
                new RxPermissions(this)
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                LogUtils.i(aBoolean);
                                if (aBoolean) {
                                    // initMainSaveFilePath is called before
                                    // MyApplication.SAVE_PATH is read and passed to the album
                                    // screen.
                                    MyApplication.getInstance().initMainSaveFilePath();
                                    startActivity(MediaActivity.intent(getContext(), MyApplication.SAVE_PATH));
                                } else {
                                    Toast.makeText(getContext(), getString(R.string.error_permissions), Toast.LENGTH_LONG).show();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.e(throwable);
                                Toast.makeText(getContext(), getString(R.string.error_permissions), Toast.LENGTH_LONG).show();
                            }
                        });
                break;
            case R.id.support_btn:
                startActivity(SupportActivity.class);
                break;
            case R.id.version_tv:
                // Rapid repeated taps open the log list
                long time = System.currentTimeMillis();
                // As with the support image, the first tap resets the count to 0, so the log list
                // opens on the ninth fast tap and the count starts again.
                if (time - clickTime < 700) {
                    clickCount += 1;
                } else {
                    clickCount = 0;
                }
                clickTime = time;

                if (clickCount >= 8) {
                    clickCount = 0;
                    startActivity(LogListActivity.class);
                }

                break;
        }
    }
}
