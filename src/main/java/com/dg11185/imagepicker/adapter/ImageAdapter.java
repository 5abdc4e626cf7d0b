/*
 * Backs a photo grid whose first cell, when showCamera is on, is a camera entry, followed by one
 * cell per Image. Each cell's side is the screen width split evenly by the column count, fixed at
 * construction. Selection is a list of Image objects compared by path through Image.equals.
 * ImageViewHolder reads multiSelect, selectedImages, imageSize and context straight from this
 * adapter when it binds a cell. Replacing the images through setImages drops the current
 * selection.
 */
package com.dg11185.imagepicker.adapter;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.dg11185.imagepicker.model.Image;
import com.dg11185.mypost.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表 适配器
 */
public class ImageAdapter extends BaseAdapter {

    Context context;
    /**
     * Pixel side of each thumbnail; a 1080 px wide screen with 3 columns gives 360.
     */
    final int imageSize;
    boolean multiSelect = true;

    private boolean showCamera = true;
    private List<Image> images = new ArrayList<>();
    private LayoutInflater inflater;

    /**
     * Selected images in the order chosen; membership is by path because ArrayList.contains and
     * remove rely on Image.equals.
     */
    List<Image> selectedImages = new ArrayList<>();

    public ImageAdapter(Context context, boolean showCamera, int columnNum) {
        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showCamera = showCamera;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth;

        // Display.getSize exists only from API 13 on, so older devices fall back to getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            screenWidth = size.x;
        } else {
            screenWidth = wm.getDefaultDisplay().getWidth();
        }
        // columnNum must be non-zero; zero throws ArithmeticException here.
        imageSize = screenWidth / columnNum;
    }

    /**
     * Does not notify the list, so visible cells change only at their next bind.
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setShowCamera(boolean show) {
        if (showCamera != show) {
            this.showCamera = show;
            notifyDataSetChanged();
        }
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    /**
     * Adds the image if no equal one is selected, otherwise removes it, then redraws all cells so
     * the check marks follow.
     */
    public void toggleSelection(Image image) {
        if (selectedImages.contains(image)) {
            selectedImages.remove(image);
        } else {
            selectedImages.add(image);
        }
        notifyDataSetChanged();
    }

    /**
     * Paths are matched case-insensitively against the current images and unmatched paths are
     * dropped, so this must run after setImages, which would otherwise clear the result.
     */
    public void selectPaths(ArrayList<String> paths) {
        for (String path : paths) {
            Image image = findImageByPath(path);
            if (image != null) {
                selectedImages.add(image);
            }
        }

        if (selectedImages.size() > 0) {
            notifyDataSetChanged();
        }
    }

    private Image findImageByPath(String path) {
        if (images != null && images.size() > 0) {
            for (Image image : images) {
                if (image.path.equalsIgnoreCase(path)) {
                    return image;
                }
            }
        }

        return null;
    }

    /**
     * The selection is cleared first so no old Image stays selected; a non-empty list is kept by
     * reference, while null or empty clears the held list.
     */
    public void setImages(List<Image> images) {
        selectedImages.clear();
        if (images != null && images.size() > 0) {
            this.images = images;
        } else {
            this.images.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the camera cell and type 1 an image cell; keeping them apart means the list
        // never recycles the tag-less camera view into an image position.
        return (showCamera && position == 0) ? 0 : 1;
    }

    @Override
    public int getCount() {
        return showCamera ? images.size() + 1 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return getImageAt(position);
    }

    public Image getImageAt(int position) {
        // With the camera shown positions shift by one: position 0 gives null and position 3 gives
        // images.get(2).
        return showCamera ? (position == 0 ? null : images.get(position - 1)) : images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (isShowCamera()) {
            // The camera cell is inflated fresh and returned without a holder, so it needs no
            // binding.
            if (position == 0) {
                return inflater.inflate(R.layout.list_item_camera, viewGroup, false);
            }
        }

        ImageViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_image, viewGroup, false);
            holder = new ImageViewHolder(this, view);
        } else {
            holder = (ImageViewHolder) view.getTag();
        }

        if (holder != null) {
            holder.bind(getImageAt(position));
        }

        return view;
    }

}
