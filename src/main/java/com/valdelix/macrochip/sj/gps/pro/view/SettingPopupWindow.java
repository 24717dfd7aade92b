/*
 * Shows a popup with a beginner mode check box, keeps its state in SharedPreferencesUtils and
 * sends it to the aircraft as a 6-byte UDP command through MyApplication. Turning the mode on
 * saves and sends at once; turning it off asks first in a dialog, and a refusal puts the check
 * back without saving or sending.
 */
package com.valdelix.macrochip.sj.gps.pro.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.valdelix.macrochip.sj.gps.pro.utils.SharedPreferencesUtils;

/**
 * Settings popup (beginner mode); the settings go to the aircraft in one frame.
 */
public class SettingPopupWindow extends PopupWindow {
    private Context context;
    private SharedPreferencesUtils sharedPreferencesUtils;
    private CheckBox beginnerModeCb;

    public SettingPopupWindow(Context context) {
        super(context);
        this.context = context;
        sharedPreferencesUtils = new SharedPreferencesUtils(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_setting, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Transparent background; together with focusable and outside touchable, a touch outside
        // the popup closes it.
        setBackgroundDrawable(new ColorDrawable(0));

        beginnerModeCb = view.findViewById(R.id.beginner_mode_cb);
        // The saved state is set before the listener is attached, so opening the popup sends
        // nothing.
        beginnerModeCb.setChecked(sharedPreferencesUtils.isBeginnerMode());
        beginnerModeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Re-checking after "no" changes nothing, so it sends nothing.
                if (isChecked == sharedPreferencesUtils.isBeginnerMode())
                    return;
                if (isChecked) {
                    sharedPreferencesUtils.setBeginnerMode(true);
                    sendSettingData();
                } else {
                    askQuitBeginnerMode();
                }
            }
        });
    }

    private void askQuitBeginnerMode() {
        // Not cancellable, so the dialog closes only through yes or no, and the check box always
        // ends up matching the saved value.
        new AlertDialog.Builder(context)
                .setMessage(R.string.quit_beginner_mode)
                .setCancelable(false)
                .setPositiveButton(R.string.quit_beginner_mode_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sharedPreferencesUtils.setBeginnerMode(false);
                        sendSettingData();
                    }
                })
                .setNegativeButton(R.string.quit_beginner_mode_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This recheck reaches the listener while true is still saved, so it
                        // returns there without sending.
                        beginnerModeCb.setChecked(true);
                    }
                })
                .show();
    }

    public void show(View anchor) {
        // Drops the popup below the anchor view.
        showAsDropDown(anchor);
    }

    public void sendSettingData() {
        // 5a 55, length 02, type 0B, beginner mode 1/0, XOR of bytes 2 to 4.
        byte[] data = new byte[6];
        data[0] = 0x5a;
        data[1] = 0x55;
        data[2] = 0x02;
        data[3] = 0x0B;
        data[4] = (byte) (sharedPreferencesUtils.isBeginnerMode() ? 1 : 0);
        // With beginner mode on the check byte is 0x02 ^ 0x0B ^ 0x01 = 0x08; with it off it is
        // 0x09.
        data[5] = (byte) (data[2] ^ data[3] ^ data[4]);
        MyApplication.getInstance().writeUDPCmd(data);
    }

    public void sendSuccess() {
        // Only shows a short toast; it sends nothing.
        Toast.makeText(context, R.string.setting_send_success, Toast.LENGTH_SHORT).show();
    }
}
