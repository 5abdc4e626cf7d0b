/*
 * Shows merchant types as groups, with each type's merchants as children. The constructor starts a
 * network request for the types, adding the user id when logged in. The list stays empty until the
 * success callback replaces types and notifies the view. Rows reuse recycled views through an
 * ExpandableViewHolder kept in the view tag, and images load asynchronously with a fade-in.
 */
package com.dg11185.mypost.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.db.bean.Merchant;
import com.dg11185.mypost.db.bean.MerchantType;
import com.dg11185.mypost.merchant.request.MerchantTypeListRequest;
import com.dg11185.mypost.merchant.request.MerchantTypeListResponse;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.FadeInImageListener;
import com.dg11185.mypost.util.ImageOptionsHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示商家类型及其商家列表的适配器
 */
class MerchantExpandableAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;

	// 商家类型列表, 每项包含该类型下的商家
	List<MerchantType> types;

	public MerchantExpandableAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		types = new ArrayList<>();
		// Loading starts in the constructor, so each instance fetches once; nothing here reloads
		// later.
		loadTypes();
	}

	private void loadTypes() {
		MerchantTypeListRequest request = new MerchantTypeListRequest();
		if (AppSession.getInstance().isLoggedIn()) {
			request.addParam("userId", AppSession.getInstance().getUser().getUserId(), false);
		}
		request.setListener(new ResponseListener<MerchantTypeListResponse>() {
			@Override
			public void onSuccess(MerchantTypeListResponse response) {
				// Clearing before addAll replaces the old contents, so a repeated response never
				// duplicates groups. A null list leaves the adapter empty.
				types.clear();
				if (response.getMerchantTypes() != null) {
					types.addAll(response.getMerchantTypes());
				}
				notifyDataSetChanged();
			}

			@Override
			public void onError(String errorMsg) {
				// On failure the current list is kept and only a toast shows the message.
				AppUtils.showToast(errorMsg);
			}
		});
		RequestSender.send(request);
	}

	@Override
	public int getGroupCount() {
		return types.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each type must carry a non-null merchants list, or this call throws.
		return types.get(groupPosition).merchants.size();
	}

	public MerchantType getType(int groupPosition) {
		return types.get(groupPosition);
	}

	public Merchant getMerchant(int groupPosition, int childPosition) {
		return getType(groupPosition).merchants.get(childPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getType(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getMerchant(groupPosition, childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are plain positions, consistent with hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition * childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * 一级条目
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		MerchantType type = getType(groupPosition);

		ExpandableViewHolder holder;
		// With no recycled row, the row is inflated and its views are cached in the tag; otherwise
		// the cached holder is reused without repeating findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_found_group, parent, false);
			holder = new ExpandableViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iconView);
			holder.name = (TextView) convertView.findViewById(R.id.nameView);
			convertView.setTag(holder);
		} else {
			holder = (ExpandableViewHolder) convertView.getTag();
		}

		holder.name.setText(type.name);
		// The URL joins the fixed host with the type's logoUrl, and each bind creates a new
		// fade-in listener.
		ImageLoader.getInstance().displayImage("http://img.cdn.example/" + type.logoUrl, holder.icon,
				ImageOptionsHolder.getInstance(0).getOptions(), new FadeInImageListener());
		return convertView;
	}

	/**
	 * 二级条目
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		Merchant merchant = getMerchant(groupPosition, childPosition);

		ExpandableViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_found_child, parent, false);
			holder = new ExpandableViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.item_image);
			holder.name = (TextView) convertView.findViewById(R.id.item_name);
			// Only child rows look up the status icon, so a group row's holder keeps it null.
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.statusIconView);
			convertView.setTag(holder);
		} else {
			holder = (ExpandableViewHolder) convertView.getTag();
		}

		holder.name.setText(merchant.name);
		ImageLoader.getInstance().displayImage("http://img.cdn.example/" + merchant.logoImgUrl, holder.icon,
				ImageOptionsHolder.getInstance(0).getOptions(), new FadeInImageListener());
		// Set on every bind so a recycled row never keeps the previous merchant's icon.
		holder.statusIcon.setImageResource((merchant.attended)
				? R.drawable.ic_mer_attend
				: R.drawable.ic_mer_add);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// 已经加入的商家不能再次点击加入
		return !getMerchant(groupPosition, childPosition).attended;
	}
}
