/*
 * Memoizes findViewById results in a SparseArray kept as the parent view's tag and keyed by child
 * id, so repeated lookups skip the tree search. A lookup that finds nothing stores null, and the
 * next call searches again.
 */
package com.dg11185.mypost.util;

import android.util.SparseArray;
import android.view.View;

/**
 * <h6>
 *  将View中查找到的子View缓存在其tag中
 * </h6>
 */
public class ViewCache {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View view, int id) {
        // The tag must be empty or already this cache, because any other tag object fails this
        // cast.
        SparseArray<View> viewTag = (SparseArray<View>) view.getTag();
        if (viewTag == null) {
            viewTag = new SparseArray<View>();
            view.setTag(viewTag);
        }

        // find cached view
        View childView = viewTag.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewTag.put(id, childView);
        }
        return (T)childView;
    }

}
