/*
 * Shows a list of photo paths or URLs as a four-column grid of square cells, with a "+" cell after
 * them while below the maximum count, and lets photos be reordered by long-press drag. The inner
 * adapter reads the shared data list and flags directly, so each setter that changes what a cell
 * shows calls notifyDataSetChanged. SortCallback reorders that list in place during a drag. Clicks
 * are only reported to the Delegate; the list changes only through setData, removeItem and
 * dragging.
 */
package com.norvarel.photopicker.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.norvarel.photopicker.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Grid of picked photos (local paths or URLs) with an optional "+" cell, a delete button on each
 * cell and long-press drag to reorder. Clicks are reported to the delegate; the caller decides
 * what to do (open the picker, remove with {@link #removeItem(int)}, open a preview).
 */
public class BGASortableNinePhotoLayout extends FrameLayout {

    /** Callbacks for the "+" cell, a cell's delete button and a cell itself. */
    public interface Delegate {
        /**
         * position here always equals the number of photos, since the "+" cell follows the last
         * photo.
         */
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        /**
         * Removal is left to the delegate, for example by calling removeItem with this position.
         */
        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);
    }

    private static final int COLUMNS = 4;
    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_PLUS = 1;

    private final RecyclerView recyclerView;
    private final PhotoAdapter adapter = new PhotoAdapter();
    /**
     * The list passed to setData is kept itself, not copied. removeItem and drag reordering
     * therefore change the caller's list, and getData returns that same object.
     */
    private ArrayList<String> data = new ArrayList<>();
    /**
     * With the default of 9 and 8 photos the grid shows 9 cells, the last being "+"; with 9 photos
     * the "+" disappears.
     */
    private int maxItemCount = 9;
    private boolean plusSwitchOpened = true;
    private boolean sortable = true;
    private boolean deleteEnable = true;
    private boolean isVideo;
    private Delegate delegate;
    private Activity activity;
    /**
     * Margin on every side of each cell, so neighbouring cells end up two margins apart.
     */
    private final int itemSpacing;

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemSpacing = dp(4);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.setAdapter(adapter);
        // SortCallback handles long-press dragging; swiping is off there.
        new ItemTouchHelper(new SortCallback()).attachToRecyclerView(recyclerView);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ScrollView measures with UNSPECIFIED but passes the room left on its first screen as
        // the size, and the grid's RecyclerView then lays out only the rows that fit in it. Without
        // that size it lays out every row, as in a NestedScrollView.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Binds the hosting activity; images are then loaded with its lifecycle. */
    public void init(Activity activity) {
        // Rebinds all cells so that images load through this activity's Glide request manager from
        // then on.
        this.activity = activity;
        adapter.notifyDataSetChanged();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setData(ArrayList<String> photos) {
        // Null is replaced by a new empty list, which getData then returns.
        data = photos == null ? new ArrayList<String>() : photos;
        adapter.notifyDataSetChanged();
    }

    public ArrayList<String> getData() {
        return data;
    }

    /** Removes the photo at the position. */
    public void removeItem(int position) {
        // Positions outside the photos, including that of the "+" cell, are ignored.
        if (position >= 0 && position < data.size()) {
            data.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    public void setMaxItemCount(int maxItemCount) {
        // A maximum below the current photo count does not trim the list; it only hides the "+"
        // cell.
        this.maxItemCount = maxItemCount;
        adapter.notifyDataSetChanged();
    }

    public int getMaxItemCount() {
        return maxItemCount;
    }

    /** Whether the "+" cell is shown while fewer than the maximum photos are present. */
    public void setIsPlusSwitchOpened(boolean plusSwitchOpened) {
        this.plusSwitchOpened = plusSwitchOpened;
        adapter.notifyDataSetChanged();
    }

    public void setIsSortable(boolean sortable) {
        // No rebind is needed, because getMovementFlags reads this flag when a drag starts.
        this.sortable = sortable;
    }

    public void setDeleteEnable(boolean deleteEnable) {
        this.deleteEnable = deleteEnable;
        adapter.notifyDataSetChanged();
    }

    /** The entries are videos: each cell shows the first frame with a play mark. */
    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
        adapter.notifyDataSetChanged();
    }

    private boolean showsPlus() {
        return plusSwitchOpened && data.size() < maxItemCount;
    }

    /**
     * Glide.with rejects a destroyed activity. Before init, and while the activity is finishing or
     * destroyed, loads use a request manager tied to this view instead.
     */
    private RequestManager glide() {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            return Glide.with(activity);
        }
        return Glide.with(this);
    }

    private int dp(int value) {
        // The pixel value is truncated: 4dp at density 2.625 gives 10.5, and thus 10 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** A cell as high as it is wide. */
    private static class SquareCell extends FrameLayout {
        SquareCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Passing the width spec as the height spec makes the cell as tall as its column is
            // wide.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    private static class Holder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final ImageView delete;
        final ImageView play;

        Holder(SquareCell cell, ImageView photo, ImageView delete, ImageView play) {
            super(cell);
            this.photo = photo;
            this.delete = delete;
            this.play = play;
        }
    }

    private class PhotoAdapter extends RecyclerView.Adapter<Holder> {

        @Override
        public int getItemCount() {
            // For example, 3 photos with the "+" switch on and a maximum of 9 give 4 items.
            return data.size() + (showsPlus() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Every position past the photos is the "+" cell, and there is at most one.
            return position < data.size() ? TYPE_PHOTO : TYPE_PLUS;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            SquareCell cell = new SquareCell(context);
            // Width MATCH_PARENT fills the grid column minus the margins, and SquareCell then sets
            // the height to that width.
            RecyclerView.LayoutParams cellParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cellParams.setMargins(itemSpacing, itemSpacing, itemSpacing, itemSpacing);
            cell.setLayoutParams(cellParams);

            ImageView photo = new ImageView(context);
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(photo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            ImageView play = new ImageView(context);
            play.setImageResource(R.drawable.bga_pp_ic_play);
            cell.addView(play, new LayoutParams(dp(28), dp(28), Gravity.CENTER));

            ImageView delete = new ImageView(context);
            delete.setImageResource(R.drawable.bga_pp_ic_delete);
            delete.setPadding(dp(28), 0, 0, dp(28)); // the 20dp badge stays in the corner, its target 48dp
            cell.addView(delete, new LayoutParams(dp(48), dp(48), Gravity.TOP | Gravity.END));

            final Holder holder = new Holder(cell, photo, delete, play);
            // The position is read from the holder at click time rather than captured at bind, so
            // it stays right after drags and removals. NO_POSITION during a pending update is
            // ignored.
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (delegate == null || position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (position < data.size()) {
                        delegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, data.get(position), data);
                    } else {
                        delegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, data);
                    }
                }
            });
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    // The position check keeps a click on the "+" cell out, though its delete view
                    // is hidden anyway.
                    if (delegate != null && position != RecyclerView.NO_POSITION && position < data.size()) {
                        delegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, data.get(position), data);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // Both cell types share one layout, so each bind resets all three views. Clearing
            // cancels a recycled photo cell's pending load, so it cannot overwrite the plus icon.
            if (getItemViewType(position) == TYPE_PLUS) {
                glide().clear(holder.photo);
                holder.photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.photo.setImageResource(R.drawable.bga_pp_ic_plus);
                holder.delete.setVisibility(GONE);
                holder.play.setVisibility(GONE);
                return;
            }
            holder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.delete.setVisibility(deleteEnable ? VISIBLE : GONE);
            holder.play.setVisibility(isVideo ? VISIBLE : GONE);
            // centerCropTransform crops the decoded image itself. The same holder image serves as
            // both placeholder and error image.
            glide().load(data.get(position))
                    .apply(RequestOptions.centerCropTransform()
                            .placeholder(R.mipmap.bga_pp_ic_holder_dark)
                            .error(R.mipmap.bga_pp_ic_holder_dark))
                    .into(holder.photo);
        }
    }

    /** Long-press drag between photo cells when sorting is on; the "+" cell stays last. */
    private class SortCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Only photo cells drag, and only when there are two or more photos. Swipe flags are
            // 0, so onSwiped is never reached.
            boolean draggable = sortable && data.size() > 1 && viewHolder.getItemViewType() == TYPE_PHOTO;
            int flags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(draggable ? flags : 0, 0);
        }

        @Override
        public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current,
                                   @NonNull RecyclerView.ViewHolder target) {
            // Keeps a dragged photo from being dropped onto the "+" cell, so the "+" stays last.
            return target.getItemViewType() == TYPE_PHOTO;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from,
                              @NonNull RecyclerView.ViewHolder to) {
            int fromPosition = from.getAdapterPosition();
            int toPosition = to.getAdapterPosition();
            // Positions that are pending, or that lie beyond the photos, refuse the move.
            if (fromPosition < 0 || toPosition < 0 || fromPosition >= data.size() || toPosition >= data.size()) {
                return false;
            }
            // Adjacent swaps move one item and shift the rest by one. Moving 0 to 2 in [A, B, C]
            // gives [B, A, C], then [B, C, A], which matches what notifyItemMoved(0, 2) tells the
            // adapter.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(data, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(data, i, i - 1);
                }
            }
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }
}
