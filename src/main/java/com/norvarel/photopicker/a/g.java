package com.norvarel.photopicker.a;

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
public class g extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public g(View itemView) {
        super(itemView);
    }

    /** The cell's root view. */
    public View b() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T c(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ImageView d(int viewId) {
        return c(viewId);
    }

    /** Sets the visibility of a child view. */
    public g a(int viewId, int visibility) {
        c(viewId).setVisibility(visibility);
        return this;
    }

    /** Shows a drawable resource in a child ImageView. */
    public g b(int viewId, int imageResId) {
        d(viewId).setImageResource(imageResId);
        return this;
    }

    /**
     * Shows a Drawable or Bitmap in a child ImageView; null leaves it blank. A load still running
     * for that view is cancelled first.
     */
    public g a(int viewId, Object image) {
        ImageView imageView = d(viewId);
        Glide.with(imageView).clear(imageView);
        if (image instanceof Bitmap) {
            imageView.setImageBitmap((Bitmap) image);
        } else {
            imageView.setImageDrawable((Drawable) image);
        }
        return this;
    }
}
