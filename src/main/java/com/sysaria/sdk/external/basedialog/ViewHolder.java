/*
 * Wraps an inflated view and caches lookups of its children by id.
 */
package com.sysaria.sdk.external.basedialog;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(View view) {
        convertView = view;
    }

    public static ViewHolder create(View view) {
        return new ViewHolder(view);
    }

    public View getView(int viewId) {
        // A found view is cached, so later calls skip findViewById; a missing id stores null,
        // which reads as absent, so it is searched again on each call.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public View getConvertView() {
        return convertView;
    }
}
