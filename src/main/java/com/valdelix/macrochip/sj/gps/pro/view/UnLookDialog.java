/*
 * Builds a title-less dialog from the dialog_unlock layout, puts title and message text into its
 * own views and passes the unlock listener straight to the slide bar.
 */
package com.valdelix.macrochip.sj.gps.pro.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Window;
import android.widget.TextView;

import com.valdelix.baselibrary.widgets.SlideUnLockView;
import com.valdelix.macrochip.sj.gps.pro.R;

/**
 * Confirmation dialog: a title, a message and a slide-to-unlock bar.
 */
public class UnLookDialog extends Dialog {
    private TextView titleTv;
    private TextView messageTv;
    private SlideUnLockView slideUnLockView;

    public UnLookDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_unlock);
        titleTv = findViewById(R.id.title_tv);
        messageTv = findViewById(R.id.message_tv);
        slideUnLockView = findViewById(R.id.slide_unlock_view);
        // The back key can close the dialog without an unlock.
        setCancelable(true);
    }

    /**
     * The size is in scaled pixels, so it follows the user's font scale.
     */
    public void setTitle(CharSequence title, int sp) {
        titleTv.setText(title);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setTitle(int resId, int sp) {
        setTitle(getContext().getText(resId), sp);
    }

    @Override
    public void setTitle(int resId) {
        // Overridden so the title shows in the layout's title view, since the window's own title
        // bar was removed.
        titleTv.setText(resId);
    }

    public void setMessage(int resId) {
        messageTv.setText(resId);
    }

    public void setOnUnLockListener(SlideUnLockView.OnUnLockListener listener) {
        slideUnLockView.setOnUnLockListener(listener);
    }
}
