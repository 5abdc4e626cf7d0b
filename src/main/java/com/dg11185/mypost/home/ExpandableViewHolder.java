/*
 * Caches row views for both list levels; only child rows set statusIcon.
 */
package com.dg11185.mypost.home;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 一二级条目公用
 */
class ExpandableViewHolder {

	ImageView icon;

	TextView name;

	ImageView statusIcon;

}
