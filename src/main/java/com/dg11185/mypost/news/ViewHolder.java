/*
 * Caches the six child views of one list row so that getView does not repeat its findViewById
 * lookups.
 */
package com.dg11185.mypost.news;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {

    ImageView thumbnail;
    ImageView tagImage;
    TextView title;
    TextView extraText;
    TextView time;
    ImageView avatar;
}
