package com.norvarel.photopicker.a;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvarel.photopicker.R;
import com.norvarel.photopicker.b.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter of the photo picker. With {@link #d} set, position 0 is the camera cell (view type
 * 0); every other position is a photo path (view type 1). Subclasses may draw the cells their own
 * way by overriding {@link #a(g, int, String)}.
 */
public class d extends RecyclerView.Adapter<g> {
    private static final int COLUMNS = 4;

    public interface OnItemClickListener {
        /** The camera cell was clicked. */
        void a();

        /** The photo at this position (an index into {@link #c()}) was clicked. */
        void a(int position);
    }

    /** Paths currently selected. */
    protected ArrayList<String> a = new ArrayList<>();
    /** Decoded size of a cell's image. */
    protected int b_3;
    protected int c;
    /** Whether the camera cell is shown at position 0. */
    protected boolean d;
    protected Activity e;

    private final List<String> items = new ArrayList<>();
    private OnItemClickListener listener;

    public d(Activity activity, RecyclerView recyclerView) {
        e = activity;
        b_3 = activity.getResources().getDisplayMetrics().widthPixels / COLUMNS;
        c = b_3;
        recyclerView.setLayoutManager(new GridLayoutManager(activity, COLUMNS));
    }

    public void a(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** The cells' contents; with the camera cell shown, index 0 holds an empty path for it. */
    public List<String> c() {
        return items;
    }

    public void setPhotos(List<String> photos, boolean takePhotoEnabled) {
        d = takePhotoEnabled;
        items.clear();
        if (takePhotoEnabled) {
            items.add("");
        }
        items.addAll(photos);
        notifyDataSetChanged();
    }

    public void setSelected(List<String> selected) {
        a.clear();
        if (selected != null) {
            a.addAll(selected);
        }
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelected() {
        return a;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return d && position == 0 ? 0 : 1;
    }

    @NonNull
    @Override
    public g onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bga_pp_item_photo_picker, parent, false);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = b_3;
        params.height = c;
        final g holder = new g(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (listener == null || position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (getItemViewType(position) == 0) {
                    listener.a();
                } else {
                    listener.a(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull g holder, int position) {
        a(holder, getItemViewType(position), items.get(position));
    }

    /** Draws one cell: the camera cell for view type 0, otherwise the photo and its check mark. */
    protected void a(g helper, int viewType, String model) {
        ImageView photo = helper.d(R.id.iv_item_photo_picker_photo);
        if (d && viewType == 0) {
            helper.a(R.id.iv_item_photo_picker_photo, (Object) null);
            helper.a(R.id.tv_item_photo_picker_tip, View.VISIBLE);
            photo.setScaleType(ImageView.ScaleType.CENTER);
            helper.b(R.id.iv_item_photo_picker_photo, R.drawable.bga_pp_ic_camera);
            helper.a(R.id.iv_item_photo_picker_flag, View.GONE);
            photo.setColorFilter(null);
            return;
        }
        helper.a(R.id.tv_item_photo_picker_tip, View.INVISIBLE);
        helper.a(R.id.iv_item_photo_picker_flag, View.VISIBLE);
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        b.a(e, photo, model, R.mipmap.bga_pp_ic_holder_dark, R.mipmap.bga_pp_ic_holder_dark, b_3, c, null);
        if (a.contains(model)) {
            helper.b(R.id.iv_item_photo_picker_flag, R.drawable.bga_pp_ic_cb_checked);
            photo.setColorFilter(helper.b().getResources().getColor(R.color.bga_pp_photo_selected_mask));
        } else {
            helper.b(R.id.iv_item_photo_picker_flag, R.drawable.bga_pp_ic_cb_normal);
            photo.setColorFilter(null);
        }
    }
}
