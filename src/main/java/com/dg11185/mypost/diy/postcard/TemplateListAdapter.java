/*
 * Shows the fragment's format list in a RecyclerView. Each row is inflated into a
 * TemplateViewHolder, sized from the session aspect ratio and the fragment's item width and
 * height, then filled with a Glide-loaded cover image and the format name. The select mark carries
 * its format as a tag and sends clicks to the hosting PostcardTemplateActivity, which serves as
 * the click listener.
 */
package com.dg11185.mypost.diy.postcard;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.diy.bean.FormatBean;

class TemplateListAdapter extends RecyclerView.Adapter {
    final TemplateListFragment fragment;

    TemplateListAdapter(TemplateListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only builds TemplateViewHolder instances.
        bindHolder((TemplateViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TemplateViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_template_selector, parent, false);
        return new TemplateViewHolder(fragment, view);
    }

    public void bindHolder(TemplateViewHolder holder, int position) {
        FormatBean format = (FormatBean) fragment.formats.get(position);
        float rate = AppSession.getAspectRatio(1);
        // The frame is the image height plus itemHeight: with ratio 0.5, width 300 and itemHeight
        // 40, the image is 150 and the frame is 190.
        int frameHeight = (int) (rate * fragment.itemWidth) + fragment.itemHeight;
        int imageHeight = (int) (rate * fragment.itemWidth);
        ViewGroup.LayoutParams params = holder.frameView.getLayoutParams();
        params.height = frameHeight;
        holder.frameView.setLayoutParams(params);
        params = holder.coverImage.getLayoutParams();
        params.height = imageHeight;
        holder.coverImage.setLayoutParams(params);
        String imageUrl = "http://img.photos.example/" + format.cover;
        Glide.with(fragment.getActivity()).load(imageUrl).into(holder.coverImage);
        holder.nameText.setText(format.name);
        // The tag lets the shared click listener tell which format was picked.
        holder.selectedMark.setTag(format);
        holder.selectedMark.setOnClickListener((PostcardTemplateActivity) fragment.getActivity());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before formats are set.
        return fragment.formats == null?
                0 : fragment.formats.size();
    }
}
