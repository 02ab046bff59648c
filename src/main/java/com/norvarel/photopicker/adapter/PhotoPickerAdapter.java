package com.norvarel.photopicker.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvarel.photopicker.R;
import com.norvarel.photopicker.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter of the photo picker. With {@link #takePhotoEnabled} set, position 0 is the camera
 * cell (view type 0); every other position is a photo path (view type 1). Subclasses may draw the
 * cells their own way by overriding {@link #fillData(ViewHolderHelper, int, String)}.
 */
public class PhotoPickerAdapter extends RecyclerView.Adapter<ViewHolderHelper> {
    private static final int COLUMNS = 4;

    public interface OnItemClickListener {
        /** The camera cell was clicked. */
        void onClickTakePhoto();

        /** The photo at this position (an index into {@link #getData()}) was clicked. */
        void onClickPhoto(int position);
    }

    /** Paths currently selected. */
    protected ArrayList<String> selectedPhotos = new ArrayList<>();
    /** Decoded size of a cell's image. */
    protected int imageWidth;
    protected int imageHeight;
    /** Whether the camera cell is shown at position 0. */
    protected boolean takePhotoEnabled;
    protected Activity activity;

    private final List<String> items = new ArrayList<>();
    private OnItemClickListener listener;

    public PhotoPickerAdapter(Activity activity, RecyclerView recyclerView) {
        this.activity = activity;
        imageWidth = activity.getResources().getDisplayMetrics().widthPixels / COLUMNS;
        imageHeight = imageWidth;
        recyclerView.setLayoutManager(new GridLayoutManager(activity, COLUMNS));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** The cells' contents; with the camera cell shown, index 0 holds an empty path for it. */
    public List<String> getData() {
        return items;
    }

    public void setPhotos(List<String> photos, boolean takePhotoEnabled) {
        this.takePhotoEnabled = takePhotoEnabled;
        items.clear();
        if (takePhotoEnabled) {
            items.add("");
        }
        items.addAll(photos);
        notifyDataSetChanged();
    }

    public void setSelected(List<String> selected) {
        selectedPhotos.clear();
        if (selected != null) {
            selectedPhotos.addAll(selected);
        }
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelected() {
        return selectedPhotos;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return takePhotoEnabled && position == 0 ? 0 : 1;
    }

    @NonNull
    @Override
    public ViewHolderHelper onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bga_pp_item_photo_picker, parent, false);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight;
        final ViewHolderHelper holder = new ViewHolderHelper(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (listener == null || position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (getItemViewType(position) == 0) {
                    listener.onClickTakePhoto();
                } else {
                    listener.onClickPhoto(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderHelper holder, int position) {
        fillData(holder, getItemViewType(position), items.get(position));
    }

    /** Draws one cell: the camera cell for view type 0, otherwise the photo and its check mark. */
    protected void fillData(ViewHolderHelper helper, int viewType, String model) {
        ImageView photo = helper.getImageView(R.id.iv_item_photo_picker_photo);
        if (takePhotoEnabled && viewType == 0) {
            helper.setImage(R.id.iv_item_photo_picker_photo, null);
            helper.setVisibility(R.id.tv_item_photo_picker_tip, View.VISIBLE);
            photo.setScaleType(ImageView.ScaleType.CENTER);
            helper.setImageResource(R.id.iv_item_photo_picker_photo, R.drawable.bga_pp_ic_camera);
            helper.setVisibility(R.id.iv_item_photo_picker_flag, View.GONE);
            photo.setColorFilter(null);
            return;
        }
        helper.setVisibility(R.id.tv_item_photo_picker_tip, View.INVISIBLE);
        helper.setVisibility(R.id.iv_item_photo_picker_flag, View.VISIBLE);
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.display(activity, photo, model, R.mipmap.bga_pp_ic_holder_dark, R.mipmap.bga_pp_ic_holder_dark, imageWidth, imageHeight, null);
        if (selectedPhotos.contains(model)) {
            helper.setImageResource(R.id.iv_item_photo_picker_flag, R.drawable.bga_pp_ic_cb_checked);
            photo.setColorFilter(helper.getConvertView().getResources().getColor(R.color.bga_pp_photo_selected_mask));
        } else {
            helper.setImageResource(R.id.iv_item_photo_picker_flag, R.drawable.bga_pp_ic_cb_normal);
            photo.setColorFilter(null);
        }
    }
}
