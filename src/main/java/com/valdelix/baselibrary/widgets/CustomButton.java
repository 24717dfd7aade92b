/*
 * Sets FIT_CENTER in both constructors, whether the button is made in code or inflated.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** An image button whose picture fits its bounds. */
public class CustomButton extends ImageButton {

    public CustomButton(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it replaces any scale type from the layout.
        setScaleType(ScaleType.FIT_CENTER);
    }
}
