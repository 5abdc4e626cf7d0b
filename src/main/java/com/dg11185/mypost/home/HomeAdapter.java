/*
 * Drives the home list. Row 0 is a header, row 1 holds a horizontal strip of merchant types, the
 * following rows show fragment.merchants, and the last row is an add button. Merchant rows sit 2
 * positions after their list index, and drags reorder fragment.merchants in place. Taps and long
 * presses reach the fragment's listeners, which identify rows through view tags.
 */
package com.dg11185.mypost.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dg11185.mypost.R;
import com.dg11185.mypost.db.bean.Merchant;
import com.dg11185.mypost.diy.adapter.touch.ItemMoveListener;
import com.dg11185.ui.ImageViewTarget;

import java.util.Collections;

public class HomeAdapter extends RecyclerView.Adapter implements ItemMoveListener {

	final HomeFragment fragment;

	private LayoutInflater inflater;		// 生成各类item的view使用

	/**
	 * Read only while binding, so merchant rows must be rebound before delete buttons appear or
	 * hide.
	 */
	private boolean editMode;

	/**
	 * 注意item的逻辑<br/>
	 * 第1项 - 头部<br/>
	 * 第2项 - 商家类型列表<br/>
	 * 第3项到第[n-1]项 - 商家列表<br/>
	 * 第n项 - +号按钮, 添加商人<br/>
	 * 各项设置不同的holder
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((HomeViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createViewHolderForType(parent, viewType);
	}

	public HomeAdapter(HomeFragment f, Context context) {
		super();
		fragment = f;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemViewType(int position) {
		// Example with 3 merchants, which gives 6 rows: positions 0 and 1 give types 0 and 1,
		// positions 2 to 4 give type 2, and position 5 (size + 2) gives type 3.
		int result = 2;

		if (position == 0) {
			result = 0;
		} else if (position == 1) {
			result = 1;
		} else if (position == (fragment.merchants.size() + 2)) {
			result = 3;
		}
		return result;
	}

	public HomeViewHolder createViewHolderForType(ViewGroup parent, int viewType) {
		// Stays null for a viewType outside 0 to 3, which getItemViewType never returns.
		HomeViewHolder holder = null;
		if (viewType == 0) {
			View headerView = inflater.inflate(R.layout.item_home_header, parent, false);
			holder = new HomeViewHolder(fragment, headerView);
		} else if (viewType == 1) {
			View headerView = inflater.inflate(R.layout.item_home_types, parent, false);
			holder = new HomeViewHolder(fragment, headerView);
		} else if (viewType == 3) {
			View container = inflater.inflate(R.layout.item_home_add, parent, false);
			// The fixed "add" tag lets the shared click listener tell this row from merchant rows.
			container.setTag("add");
			container.setOnClickListener(fragment.clickListener);
			holder = new HomeViewHolder(fragment, container);
		} else if (viewType == 2) {
			View container = inflater.inflate(R.layout.item_home_merchant, parent, false);
			holder = new HomeViewHolder(fragment, container);
		}
		return holder;
	}

	public void bindHolder(HomeViewHolder holder, int position) {
		int type = getItemViewType(position);
		if (type == 1) {
			holder.typesList.setLayoutManager(new LinearLayoutManager(fragment.getContext(), LinearLayoutManager.HORIZONTAL, false));
			// Each bind of this row builds a new type adapter and stores it as the fragment's
			// listLoader.
			fragment.listLoader = new HomeTypeAdapter(fragment);
			holder.typesList.setAdapter(fragment.listLoader);
		} else if (type == 2) {
			// Example: position 2 maps to merchants index 0.
			int realPotion = position - 2;
			Merchant merchant = fragment.merchants.get(realPotion);
			if (editMode) {
				holder.deleteButton.setVisibility(View.VISIBLE);
				// The tag carries the list index; it is refreshed from the holder's current
				// position on each tap, so rows moved without a rebind still match.
				holder.deleteButton.setTag("delete-" + realPotion);
				final HomeViewHolder boundHolder = holder;
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.setTag("delete-" + (boundHolder.getAdapterPosition() - 2));
						fragment.clickListener.onClick(v);
					}
				});
			} else {
				holder.deleteButton.setVisibility(View.GONE);
			}

			Glide.with(fragment.getContext()).load("http://" + "img.cdn.example" + "/" + merchant.logoImgUrl)
					.asBitmap().placeholder(R.drawable.ic_default_placeholder)
					.into(new ImageViewTarget(holder.merchantImage));
			holder.merchantName.setText(merchant.name);

			View container = (View) holder.merchantName.getParent();
			// The tag merchant-<id>-<name> is how the shared click and long-click listeners
			// identify the merchant.
			container.setTag("merchant-" + merchant.id + "-" + merchant.name);
			container.setOnClickListener(fragment.clickListener);
			container.setOnLongClickListener(fragment.longClickListener);
		}
	}

	@Override
	public int getItemCount() {
		// Adds the three fixed rows: header, type strip and add button.
		return fragment.merchants.size() + 3;
	}

	public void setEditMode(boolean b) {
		editMode = b;
	}

	public boolean isEditMode() {
		return editMode;
	}

	@Override
	public boolean onItemMoved(RecyclerView.ViewHolder src, RecyclerView.ViewHolder tar) {
		/**
		 * 此处的position是RecyclerView直接给到的, 是在前面添加2个虚拟item之后的,
		 * 所以作用到merchants-list上时要减2
		 */
		int fromPosition = src.getAdapterPosition();
		int toPosition = tar.getAdapterPosition();

		// 位置2减2后变0, 对应merchants-list的0号位置, 要注意从merchants-list上取值时的越界出现
		int sFrom = fromPosition - 2;
		int sTo = toPosition - 2;

		// Drags touching the first two rows or the add row are accepted without moving anything.
		// The last-row check keeps sTo below merchants.size().
		if (fromPosition < 2 || toPosition < 2
				// 此行最后一个判断是防止多转一个越界出来
				|| fromPosition == (getItemCount() - 1) || toPosition == (getItemCount() - 1)) {
			return true;
		}

		// Adjacent swaps shift every item between the two indices by one, matching
		// notifyItemMoved; for example, moving from 0 to 2 turns [A, B, C] into [B, C, A].
		if (sFrom< sTo) {
			for (int i = sFrom; i < sTo; i++) {
				Collections.swap(fragment.merchants, i, i + 1);
			}
		} else {
			for (int i = sFrom; i > sTo; i--) {
				Collections.swap(fragment.merchants, i, i - 1);
			}
		}
		notifyItemMoved(fromPosition, toPosition);

		return true;
	}

	/**
	 * Swipes change nothing.
	 */
	@Override
	public void onItemSwiped(int position) {}
}
