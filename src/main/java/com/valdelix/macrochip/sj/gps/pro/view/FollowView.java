/*
 * Lets the user drag a box over the video and shows the tracked box. When touch is enabled, a
 * press starts a yellow selection box, moves resize it, and release either reports the box through
 * follow or calls onError when it is too small. setFollowRect later replaces the selection with a
 * green tracked box, and cleanView removes both.
 */
package com.valdelix.macrochip.sj.gps.pro.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Overlay on the video: the user drags a box around the target, and the tracked box is drawn.
 */
public class FollowView extends View {
    /**
     * Smallest accepted width and height of a dragged box, in view pixels.
     */
    private static final int MIN_SIZE = 40;

    public interface OnFollowListener {
        void follow(int left, int top, int width, int height);

        void onError();
    }

    private OnFollowListener onFollowListener;
    /**
     * Touch handling is off until setTouch(true); while off, events are not consumed.
     */
    private boolean touch;
    private float startX, startY;
    private Rect selectRect;
    private Rect followRect;
    private Paint selectPaint = new Paint();
    private Paint followPaint = new Paint();

    public FollowView(Context context) {
        super(context);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(4);
        selectPaint.setColor(Color.YELLOW);
        followPaint.setStyle(Paint.Style.STROKE);
        followPaint.setStrokeWidth(4);
        followPaint.setColor(Color.GREEN);
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
    }

    public void setOnFollowListener(OnFollowListener onFollowListener) {
        this.onFollowListener = onFollowListener;
    }

    // The tracked box replaces the dragged one.
    public void setFollowRect(Rect rect) {
        followRect = rect;
        selectRect = null;
        invalidate();
    }

    public void cleanView() {
        selectRect = null;
        followRect = null;
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touch)
            return false;
        // The box is kept inside the view, from the press point to the finger.
        int left = (int) Math.max(0, Math.min(startX, event.getX()));
        // min and max let the drag go in any direction: a press at (300, 200) moved to (250, 260)
        // gives left 250, top 200, right 300, bottom 260.
        int top = (int) Math.max(0, Math.min(startY, event.getY()));
        int right = (int) Math.min(getWidth(), Math.max(startX, event.getX()));
        int bottom = (int) Math.min(getHeight(), Math.max(startY, event.getY()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                // A new press clears the last tracked box so only the new selection shows.
                followRect = null;
                selectRect = new Rect((int) startX, (int) startY, (int) startX, (int) startY);
                break;
            case MotionEvent.ACTION_MOVE:
                selectRect = new Rect(left, top, right, bottom);
                break;
            case MotionEvent.ACTION_UP:
                // A release at (130, 200) after a press at (100, 100) gives a box 30 wide, which
                // is refused with onError.
                if (right - left < MIN_SIZE || bottom - top < MIN_SIZE) {
                    selectRect = null;
                    if (onFollowListener != null)
                        onFollowListener.onError();
                } else {
                    selectRect = new Rect(left, top, right, bottom);
                    if (onFollowListener != null)
                        onFollowListener.follow(left, top, right - left, bottom - top);
                }
                break;
        }
        invalidate();
        // Returning true keeps the move and up events of this gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selectRect != null)
            canvas.drawRect(selectRect, selectPaint);
        if (followRect != null)
            canvas.drawRect(followRect, followPaint);
    }
}
