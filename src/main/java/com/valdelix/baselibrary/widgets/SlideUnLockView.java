/*
 * Draws a rounded dark track with a centered label and a blue thumb at mOffset, and moves the
 * thumb with a drag that begins on it. Releasing within 5 px of the end resets the thumb and calls
 * the listener; any other release, or a cancel, animates it back to the start.
 */
package com.valdelix.baselibrary.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A track with a square thumb (as wide as the view is high); dragged to the end it unlocks, else it slides back. */
public class SlideUnLockView extends View {
    public interface OnUnLockListener {
        void onSuccess();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private OnUnLockListener mListener;
    private float mOffset; // thumb's left edge
    private float mGrab = -1; // touch x within the thumb while dragging, -1 when not dragging

    public SlideUnLockView(Context context) {
        super(context);
    }

    public SlideUnLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnUnLockListener(OnUnLockListener l) {
        mListener = l;
    }

    private float maxOffset() {
        // For a 300x60 view the thumb can travel 240 px; a view narrower than it is high gives 0.
        return Math.max(0, getWidth() - getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(0x66000000);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(getHeight() * 0.35f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Text size is 0.35 of the height and the baseline sits a third of it below the middle:
        // for height 60 the baseline is at 30 + 7 = 37.
        canvas.drawText("Slide to unlock >>", getWidth() / 2f, r + mPaint.getTextSize() / 3, mPaint);
        mPaint.setColor(0xff2196f3);
        mRect.set(mOffset, 0, mOffset + getHeight(), getHeight());
        canvas.drawRoundRect(mRect, r, r, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch outside the thumb is not taken, so tapping the track does not move it.
                if (x < mOffset || x > mOffset + getHeight()) return false;
                mGrab = x - mOffset;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mGrab < 0) return false;
                // Keeps the grab point under the finger and limits the thumb to 0..maxOffset: grab
                // 20 with the finger at 200 gives offset 180.
                mOffset = Math.min(Math.max(x - mGrab, 0), maxOffset());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mGrab < 0) return false;
                mGrab = -1;
                // For a 300x60 view the unlock needs an offset of at least 235.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && mOffset >= maxOffset() - 5) {
                    mOffset = 0;
                    invalidate();
                    if (mListener != null) mListener.onSuccess();
                } else {
                    slideBack();
                }
                return true;
        }
        return false;
    }

    private void slideBack() {
        // Animates from the current offset to 0 over 200 ms, redrawing on each step.
        ValueAnimator animator = ValueAnimator.ofFloat(mOffset, 0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }
}
