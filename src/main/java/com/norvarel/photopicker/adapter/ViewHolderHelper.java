package com.norvarel.photopicker.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * View holder of the picker grid, with shortcuts to the views of one cell.
 */
public class ViewHolderHelper extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolderHelper(View itemView) {
        super(itemView);
    }

    /** The cell's root view. */
    public View getConvertView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ImageView getImageView(int viewId) {
        return getView(viewId);
    }

    /** Sets the visibility of a child view. */
    public ViewHolderHelper setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    /** Shows a drawable resource in a child ImageView. */
    public ViewHolderHelper setImageResource(int viewId, int imageResId) {
        getImageView(viewId).setImageResource(imageResId);
        return this;
    }

    /**
     * Shows a Drawable or Bitmap in a child ImageView; null leaves it blank. A load still running
     * for that view is cancelled first.
     */
    public ViewHolderHelper setImage(int viewId, Object image) {
        ImageView imageView = getImageView(viewId);
        Glide.with(imageView).clear(imageView);
        if (image instanceof Bitmap) {
            imageView.setImageBitmap((Bitmap) image);
        } else {
            imageView.setImageDrawable((Drawable) image);
        }
        return this;
    }
}
