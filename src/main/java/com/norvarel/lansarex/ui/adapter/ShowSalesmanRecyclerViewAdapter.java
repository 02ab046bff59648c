/*
 * Binds salesman rows from the base adapter's dataList in one of three modes fixed at
 * construction. Selection lives in each item's isSelected flag, so getSelectedItems and
 * getSelectedUserIds scan the whole list, and a selection tap flips the flag and redraws only that
 * row. In the normal mode, the operation button opens a full-screen PopupWindow placed from the
 * button's screen position. Move-up and delete disable every recorded operation button before
 * handing off to the listener. Those buttons stay disabled until enableButtons is called or their
 * row is bound again.
 */
package com.norvarel.lansarex.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.net.bean.factory.FactorySalesmanDetailData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;
import com.norvarel.lansarex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A factory's salesmen. MODE_NORMAL: each row but the first has an operation button whose popup
 * hands admin, move-up and delete to the listener. MODE_CLICK: plain rows. MODE_SELECT: a tap
 * toggles the row's selection; at least one stays selected.
 */
public class ShowSalesmanRecyclerViewAdapter extends BaseRecyclerViewAdapter<FactorySalesmanDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_CLICK = 1;
    public static final int MODE_SELECT = 2;

    private final Activity activity;
    /**
     * Set only by the constructors; there is no setter.
     */
    private int mode = MODE_NORMAL;
    /** Operation buttons by position, for enableButtons. */
    private final SparseArray<ImageView> operationViews = new SparseArray<>();
    private OnSalesmanOperationListener operationListener;
    /**
     * The last popup shown; the button's handler checks it so an open menu is closed rather than a
     * second one opened.
     */
    private PopupWindow popupWindow;

    public ShowSalesmanRecyclerViewAdapter(RecyclerView recyclerView, List<FactorySalesmanDetailData> dataList, Activity activity) {
        super(recyclerView, dataList);
        this.activity = activity;
    }

    public ShowSalesmanRecyclerViewAdapter(RecyclerView recyclerView, List<FactorySalesmanDetailData> dataList, Activity activity, int mode) {
        this(recyclerView, dataList, activity);
        this.mode = mode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_factory_salesman_list;
    }

    /** The user ids of the selected salesmen. */
    public ArrayList<Integer> getSelectedUserIds() {
        // Ids follow the list's order; the list is empty when nothing is selected.
        ArrayList<Integer> ids = new ArrayList<>();
        for (FactorySalesmanDetailData item : getSelectedItems()) {
            ids.add(item.user_id);
        }
        return ids;
    }

    public List<FactorySalesmanDetailData> getSelectedItems() {
        List<FactorySalesmanDetailData> selected = new ArrayList<>();
        for (FactorySalesmanDetailData item : dataList) {
            if (item.isSelected) {
                selected.add(item);
            }
        }
        return selected;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final FactorySalesmanDetailData item, final int position) {
        RelativeLayout contentLayout = (RelativeLayout) holder.findViewCached(R.id.item_salesman_rl_content);
        TextView positionView = (TextView) holder.findViewCached(R.id.item_salesman_position);
        TextView nameView = (TextView) holder.findViewCached(R.id.item_salesman_name);
        CircleImageView headImageView = (CircleImageView) holder.findViewCached(R.id.item_salesman_head_img);
        final ImageView operationView = (ImageView) holder.findViewCached(R.id.item_salesman_operation);
        final ImageView chooseView = (ImageView) holder.findViewCached(R.id.item_salesman_choose);
        if (item == null) {
            return;
        }
        nameView.setText(item.username);
        positionView.setText(item.level_name);
        // GONE rather than INVISIBLE frees the label's space when the level name is empty or null.
        positionView.setVisibility(TextUtils.isEmpty(item.level_name) ? View.GONE : View.VISIBLE);
        // 0 is passed as the portrait id, so the row has only portrait_url to go on.
        AvatarHelper.loadAvatar(context, headImageView, 0, item.portrait_url);
        // Clearing the listener first keeps a recycled row from carrying an earlier select-mode
        // handler into the other modes.
        contentLayout.setOnClickListener(null);

        if (mode == MODE_SELECT) {
            operationView.setVisibility(View.INVISIBLE);
            chooseView.setVisibility(View.VISIBLE);
            chooseView.setImageResource(item.isSelected ? R.drawable.category_selected : R.drawable.category_unselected);
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count is taken before the flip. With one row selected, tapping that row
                    // would leave none, so the tap is refused with a toast; tapping an unselected
                    // row is always allowed.
                    if (item.isSelected && getSelectedItems().size() <= 1) {
                        ToastUtils.show("产品联系人至少选中1人");
                        return;
                    }
                    item.isSelected = !item.isSelected;
                    // Only this row is rebound, at the position captured when it was bound.
                    notifyItemChanged(position);
                }
            });
        } else if (mode == MODE_CLICK) {
            operationView.setVisibility(View.GONE);
            chooseView.setVisibility(View.GONE);
        } else {
            chooseView.setVisibility(View.GONE);
            // The first row (the factory's owner) has no operations.
            operationView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            // Binding re-enables the button, so a row that scrolls back into view after
            // disableButtons is clickable again.
            operationView.setEnabled(true);
            // Entries are keyed by position and overwritten on each bind, so each position holds
            // the view last bound there.
            operationViews.put(position, operationView);
            operationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while the menu shows closes it instead of stacking another popup.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        showOperationPopup(position, item, operationView);
                    }
                }
            });
        }
    }

    /** Re-enables the operation buttons that a delete or move disabled. */
    public void enableButtons() {
        for (int i = 0; i < operationViews.size(); i++) {
            operationViews.valueAt(i).setEnabled(true);
        }
    }

    private void disableButtons() {
        for (int i = 0; i < operationViews.size(); i++) {
            operationViews.valueAt(i).setEnabled(false);
        }
    }

    private void showOperationPopup(final int position, final FactorySalesmanDetailData item, ImageView button) {
        View view = View.inflate(context, R.layout.popup_salesman_operation, null);
        RelativeLayout all = (RelativeLayout) view.findViewById(R.id.salesman_operation_all_content);
        LinearLayout operationAdmin = (LinearLayout) view.findViewById(R.id.operation_admin);
        LinearLayout operationPosition = (LinearLayout) view.findViewById(R.id.operation_position);
        LinearLayout operationDelete = (LinearLayout) view.findViewById(R.id.operation_delete);
        TextView operationPositionView = (TextView) view.findViewById(R.id.operation_position_tv_text);

        // The menu opens under the button: the spacers take the button's place on screen.
        int[] point = new int[2];
        button.getLocationOnScreen(point);
        // Example: a 1080 px wide screen with the button's left edge at x 960 gives (1080 - 960) /
        // 2 = 60 px for the horizontal spacer. A button top at y 600 on a density-3 screen gives
        // 600 + 14 × 3 = 642 px for the vertical spacer.
        view.findViewById(R.id.salesman_operation_view3).getLayoutParams().width =
                (context.getResources().getDisplayMetrics().widthPixels - point[0]) / 2;
        view.findViewById(R.id.salesman_operation_view1).getLayoutParams().height =
                point[1] + (int) (14 * context.getResources().getDisplayMetrics().density);

        // A tap on the popup's full-screen root closes it.
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Row 1 is already right under the owner, so it can't move up.
        if (position == 1) {
            // The option is greyed and gets no click listener, so it never reaches onSetPosition.
            operationPositionView.setTextColor(Color.parseColor("#CCCCCC"));
        } else {
            operationPosition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Buttons are disabled before the listener runs so no other row can start a
                    // second move or delete while this one is pending.
                    disableButtons();
                    popupWindow.dismiss();
                    if (operationListener != null) {
                        operationListener.onSetPosition(position, item);
                    }
                }
            });
        }
        operationAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling admin leaves the buttons enabled, unlike move-up and delete.
                popupWindow.dismiss();
                if (operationListener != null) {
                    operationListener.onToggleAdmin(position, item);
                }
            }
        });
        operationDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableButtons();
                popupWindow.dismiss();
                if (operationListener != null) {
                    operationListener.onDelete(position, item);
                }
            }
        });

        // A new popup is built on every open, and the field then points to it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // platform versions, so a fully transparent one is set.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Focusable lets the popup take the back key, which closes it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // With clipping off, the full-screen popup may extend over the status bar area.
        popupWindow.setClippingEnabled(false);
        // Anchored at the top-left of the activity's content root, so the spacer sizes, taken from
        // screen coordinates, place the menu.
        popupWindow.showAtLocation(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    /**
     * Sets the listener that the popup's three options report to.
     */
    public void setOnItemClickListener(OnSalesmanOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public interface OnSalesmanOperationListener {
        void onDelete(int position, FactorySalesmanDetailData item);

        void onSetPosition(int position, FactorySalesmanDetailData item);

        void onToggleAdmin(int position, FactorySalesmanDetailData item);
    }
}
