/*
 * Binds a list of Order records to list rows, recycling row views through a ViewHolder stored in
 * each view's tag. For each row it loads a thumbnail, an optional merchant-type tag icon and an
 * avatar through the shared ImageLoader, and it fills in the address as the title and the creation
 * time as formatted text. The list is the caller's own instance, so the owner changes its contents
 * and then calls notifyDataSetChanged to refresh the rows.
 */
package com.dg11185.mypost.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg11185.mypost.R;
import com.dg11185.mypost.db.bean.Order;
import com.dg11185.mypost.util.FadeInImageListener;
import com.dg11185.mypost.util.ImageOptionsHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

class NewsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Order> newsList;
    private SimpleDateFormat dateFormat;

    @Override
    public Object getItem(int position) {
        return getNews(position);
    }

    /**
     * Keeps a reference to the caller's list, not a copy, so items the owner adds or clears show
     * up after notifyDataSetChanged.
     */
    public NewsAdapter(Context context, List<Order> list) {
        inflater = LayoutInflater.from(context);
        newsList = list;
        // One formatter is built per adapter and reused for every row, giving minute-precision
        // text in yyyy-MM-dd HH:mm form.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    public Order getNews(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the order's orderId, which the click handler in SubNewsFragment receives
        // as its id argument.
        return getNews(position).orderId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Order news = getNews(position);
        // A fresh row is inflated and its six child views looked up only once; recycled rows take
        // the cached holder from the view tag instead.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_subnews, parent, false);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView)convertView.findViewById(R.id.news_image);
            holder.title = (TextView)convertView.findViewById(R.id.news_title);
            holder.time = (TextView)convertView.findViewById(R.id.news_time);
            holder.extraText = (TextView)convertView.findViewById(R.id.news_extra_text);
            holder.tagImage = (ImageView)convertView.findViewById(R.id.news_tag_image);
            holder.avatar = (ImageView)convertView.findViewById(R.id.news_avatar);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Each image path is the record's relative value appended to one fixed image host; this
        // call uses goods.specification for the thumbnail.
        ImageLoader.getInstance().displayImage("http://img.newsapp.example/" + news.goods.specification,
                holder.thumbnail, ImageOptionsHolder.getInstance(0).getOptions(), new FadeInImageListener());
        // The tag icon and extra text are filled only when both merchant and merchantType exist;
        // otherwise the icon is hidden with GONE so it takes no space.
        if (news.merchant != null && news.merchant.merchantType != null) {
            ImageLoader.getInstance().displayImage("http://img.newsapp.example/" + news.merchant.merchantType.logoUrl,
                    holder.tagImage, ImageOptionsHolder.getInstance(0).getOptions(), new FadeInImageListener());
            holder.extraText.setText(news.merchant.merchantType.name);
            holder.tagImage.setVisibility(View.VISIBLE);
        }else {
            holder.tagImage.setVisibility(View.GONE);
        }
        holder.title.setText(news.address);
        // SimpleDateFormat.format reads a Number as milliseconds since the epoch, so createTime
        // must be a millisecond timestamp that Long.valueOf accepts.
        holder.time.setText(dateFormat.format(Long.valueOf(news.createTime)));

        // The avatar URL is built from remark in the same way as the thumbnail.
        ImageLoader.getInstance().displayImage("http://img.newsapp.example/" + news.remark,
                holder.avatar, ImageOptionsHolder.getInstance(0).getOptions(), new FadeInImageListener());
        return convertView;
    }
}
