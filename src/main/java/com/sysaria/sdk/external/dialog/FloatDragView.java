/*
 * Turns touches on the ball into either a tap, forwarded as a click on the float view, or a drag
 * that moves the whole float view and then snaps it to the left or right screen edge. isLeft links
 * the two: it picks the snap edge and puts the menu view on the opposite side.
 */
package com.sysaria.sdk.external.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sysaria.sdk.external.util.ResourceUtils2;
import com.sysaria.sdk.utils.DeviceUtils;

/**
 * The float view's ball: a tap toggles the menu, a drag moves the float view and lets it snap to
 * the nearest screen edge.
 */
public class FloatDragView extends ImageView {
    private final FloatView floatView;
    private boolean isLeft = true;
    private boolean isMenuShown;
    private boolean dragging;
    /**
     * Raw screen coordinates of the down event and the float view's position at that moment; a
     * move adds the finger's offset to that start position.
     */
    private float downX;
    private float downY;
    private float startX;
    private float startY;

    public FloatDragView(Context context, FloatView floatView) {
        super(context);
        this.floatView = floatView;
        setImageResource(ResourceUtils2.getDrawableId("rgsdk_float_ball"));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = floatView.getX();
                startY = floatView.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Moves within the touch slop stay a tap: with a slop of 24 px, an offset of (10,
                // 10) is 14.1 px and is ignored, while (20, 20) is 28.3 px and starts the drag,
                // moving the view the full 20 px each way.
                if (!dragging && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return true;
                }
                dragging = true;
                // Once the menu is detached, dismissMenu only clears the flag, so repeating it on
                // every move is harmless.
                dismissMenu();
                floatView.setX(startX + dx);
                floatView.setY(startY + dy);
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    updatePosition(true);
                } else {
                    floatView.performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public void handleClick() {
        if (isMenuShown) {
            dismissMenu();
            return;
        }
        // The menu goes on the side away from the edge, to the right of the ball when it sits
        // left.
        FrameLayout side = isLeft ? floatView.rightLayout : floatView.leftLayout;
        side.addView(floatView.menuItemView);
        isMenuShown = true;
        // getWidth keeps its old value until the float view is laid out again, so updatePosition
        // is posted instead of called at once.
        floatView.post(new Runnable() {
            @Override
            public void run() {
                updatePosition(false);
            }
        });
    }

    public void dismissMenu() {
        ViewGroup parent = (ViewGroup) floatView.menuItemView.getParent();
        if (parent != null) {
            parent.removeView(floatView.menuItemView);
        }
        isMenuShown = false;
    }

    public boolean isMenuShown() {
        return isMenuShown;
    }

    /**
     * After a drag the nearest edge is taken; otherwise (a rotation, the menu opening) the float
     * view keeps its edge, within the current screen size.
     */
    public void updatePosition(boolean byDrag) {
        int screenWidth = DeviceUtils.getScreenWidth(getContext());
        int screenHeight = DeviceUtils.getScreenHeight(getContext());
        if (byDrag) {
            // Compares the view's center with the screen's: width 1080, view width 120 and x 500
            // give center 560, not below 540, so the right edge wins and x becomes 960.
            isLeft = floatView.getX() + floatView.getWidth() / 2f < screenWidth / 2f;
        }
        floatView.setX(isLeft ? 0 : Math.max(0, screenWidth - floatView.getWidth()));
        // Keeps the view on screen vertically: height 1920, view height 120 and y 1850 give 1800,
        // and a negative y becomes 0.
        floatView.setY(Math.max(0, Math.min(floatView.getY(), screenHeight - floatView.getHeight())));
    }
}
