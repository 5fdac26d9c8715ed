/*
 * Callback base for filling in a dialog's view: a subclass implements convertView to wire up views
 * through the ViewHolder of the hosting BaseDialog. It is Parcelable, but nothing is written to
 * the parcel.
 */
package com.sysaria.sdk.external.basedialog;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ViewConvertListener implements Parcelable {

    /**
     * 实现 convertView 方法回调
     *
     * @param holder 当前对话框的ViewHolder
     * @param dialogFragment 调用 convertView 方法的宿主BaseDialog
     */
    protected abstract void convertView(ViewHolder holder, BaseDialog dialogFragment);

    public ViewConvertListener() { }

    protected ViewConvertListener(Parcel in) { }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) { }

    /**
     * Every parcel yields a new anonymous listener whose convertView does nothing, so view setup
     * from the saved instance is not carried over.
     */
    public static final Parcelable.Creator<ViewConvertListener> CREATOR = new Parcelable.Creator<ViewConvertListener>() {

        @Override
        public ViewConvertListener createFromParcel(Parcel source) {
            return new ViewConvertListener(source) {

                @Override
                protected void convertView(ViewHolder holder, BaseDialog dialogFragment) { }
            };
        }

        @Override
        public ViewConvertListener[] newArray(int size) { return new ViewConvertListener[size]; }
    };
}
