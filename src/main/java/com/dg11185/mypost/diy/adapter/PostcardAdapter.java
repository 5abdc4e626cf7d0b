/*
 * Shows postcards as rows with front and back images from local files, followed by one footer row.
 * The view type picks both the layout in createHolder and the branch in bindPostcard. Row clicks
 * go through a per-row PostcardClickListener to the listener given to setOnItemClickedListener.
 * showFooter sets a flag and rebinds only the last row.
 */
package com.dg11185.mypost.diy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dg11185.mypost.R;
import com.dg11185.mypost.diy.bean.OnItemClickedListener;
import com.dg11185.mypost.diy.bean.PostcardPreview;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PostcardAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<PostcardPreview> postcards;
    private LayoutInflater inflater;

    OnItemClickedListener clickListener;

    public PostcardAdapter(Context context, ArrayList<PostcardPreview> postcards) {
        this.context = context;
        this.postcards = postcards;

        inflater = LayoutInflater.from(this.context);
    }

    public void setOnItemClickedListener(OnItemClickedListener l) {
        clickListener = l;
    }

    public PostcardViewHolder createHolder(ViewGroup parent, int viewType) {
        PostcardViewHolder holder = null;

        if (viewType == 1) {
            View itemView = inflater.inflate(R.layout.postcard_item, parent, false);
            holder = new PostcardViewHolder(this, itemView, viewType);
        } else {
            View footer = inflater.inflate(R.layout.card_list_footer, parent, false);
            holder = new PostcardViewHolder(this, footer, viewType);
        }

        return holder;
    }

    public void bindPostcard(PostcardViewHolder holder, final int position) {
        if (getItemViewType(position) == 1) {
            holder.title.setText("明信片正面/明信片背面");
            // The stored front and back values are file system paths, so the file scheme is
            // prepended before they reach the image loader.
            ImageLoader.getInstance().displayImage("file://" + postcards.get(position).front, holder.frontImage);
            ImageLoader.getInstance().displayImage("file://" + postcards.get(position).back, holder.backImage);

            // The click handler goes on the front image's grandparent view, and the listener keeps
            // the position from this bind.
            View view = (View) holder.frontImage.getParent().getParent();
            view.setOnClickListener(new PostcardClickListener(this, position));
        } else {
            // The footer is only changed here once showFooter has set the flag; until then it
            // keeps its inflated visibility.
            if (footerShown) {
                holder.footer.setVisibility(View.INVISIBLE);
            }
        }
    }

    private boolean footerShown = false;

    public void showFooter() {
        footerShown = true;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * With three postcards the count is 4, so positions 0 to 2 are type 1 and position 3 is the
     * type 2 footer.
     */
    @Override
    public int getItemViewType(int position) {
        // A null list counts as empty, as in getItemCount.
        return (position < getItemCount() - 1) ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPostcard((PostcardViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // One extra row is always counted for the footer, even for a null list.
        return postcards != null ? postcards.size() + 1 : 1;
    }
}
