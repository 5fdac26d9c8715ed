/*
 * Floating menu widget. The constructor inflates the menu root, places a FloatDragView (given a
 * reference back to this view) in its fl_view slot, and inflates a separate item layout whose four
 * entries share one click listener. A tap on the whole widget goes to the drag view's handleClick,
 * and a configuration change asks the drag view to reposition itself. Tapping an entry first has
 * the drag view dismiss the menu, then reports an index from 0 to 3 to the OnItemClickListener.
 * The bind-phone flag only changes the tv_menu_3 title text.
 */
package com.sysaria.sdk.external.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.external.util.ResourceUtils2;

public class FloatView extends FrameLayout {

    FloatDragView dragView;

    /**
     * Inflated without a parent and not added to this view in the constructor; the four entries
     * and the title are looked up inside it.
     */
    View menuItemView;

    FrameLayout leftLayout;
    FrameLayout rightLayout;

    View menuItem1;
    View menuItem2;
    View menuItem3;
    View menuItem4;

    TextView menuTitleText;

    OnItemClickListener itemClickListener;

    private MenuClickListener menuClickListener = new MenuClickListener();
    private boolean isBindPhone;

    public FloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Both layouts are inflated with a null parent; only rootView is attached below, at
        // wrap-content size.
        View rootView = LayoutInflater.from(context).inflate(ResourceUtils2.getLayoutId("rgsdk_view_float_menu"), null);
        menuItemView = LayoutInflater.from(context).inflate(ResourceUtils2.getLayoutId("rgsdk_view_float_menu_item"), null);

        leftLayout = rootView.findViewById(ResourceUtils2.getId("fl_left"));
        rightLayout = rootView.findViewById(ResourceUtils2.getId("fl_right"));
        FrameLayout layout = rootView.findViewById(ResourceUtils2.getId("fl_view"));
        // The drag view receives this FloatView so it can call back into it, and it lives inside
        // rootView's fl_view container.
        dragView = new FloatDragView(context, this);
        layout.addView(dragView);

        menuItem1 = menuItemView.findViewById(ResourceUtils2.getId("ll_menu_1"));
        menuItem2 = menuItemView.findViewById(ResourceUtils2.getId("ll_menu_2"));
        menuItem3 = menuItemView.findViewById(ResourceUtils2.getId("ll_menu_3"));
        menuItem4 = menuItemView.findViewById(ResourceUtils2.getId("ll_menu_4"));

        menuTitleText = menuItemView.findViewById(ResourceUtils2.getId("tv_menu_3"));

        menuItem1.setOnClickListener(menuClickListener);
        menuItem2.setOnClickListener(menuClickListener);
        menuItem3.setOnClickListener(menuClickListener);
        menuItem4.setOnClickListener(menuClickListener);

        addView(rootView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Taps on the widget itself are forwarded to the drag view rather than handled here.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("FloatView","onClick");
                dragView.handleClick();
            }
        });
    }

    public void setIsAuth(boolean isAuth) {
    }

    /**
     * The orientation argument is not used; any change just asks the drag view to recompute its
     * position, passing false to updatePosition.
     */
    public void onOrientationChanged(int orientation) {
        if (dragView != null) {
            dragView.updatePosition(false);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SGameLog.i("onConfigurationChanged");
        onOrientationChanged(newConfig.orientation);
    }

    public FloatDragView getFloatDragView() {
        return dragView;
    }

    private void dismissMenu() {
        dragView.dismissMenu();
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    /**
     * Stores the flag and switches the title text, e.g. true shows title_unbind_phone and false
     * shows title_bind_phone; the text is skipped if the title view was not found.
     */
    public void setIsBindPhone(boolean isBindPhone) {
        this.isBindPhone = isBindPhone;
        if (menuTitleText != null) {
            menuTitleText.setText(isBindPhone ? ResourceUtils2.getString("title_unbind_phone") : ResourceUtils2.getString("title_bind_phone"));
        }
    }

    private class MenuClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The drag view is asked to dismiss the menu before the listener is called.
            dismissMenu();
            if (itemClickListener != null) {
                // Maps the clicked view by identity: menuItem1 gives 0, menuItem2 gives 1,
                // menuItem3 gives 2, and any other view, here menuItem4, gives 3.
                itemClickListener.onItemClick(v == menuItem1 ? 0 : v == menuItem2 ? 1 : v == menuItem3 ? 2 : 3);
            }
        }
    }

    public boolean isBindPhone() {
        return isBindPhone;
    }

    /**
     * Null is allowed; menu taps then only dismiss the menu.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
