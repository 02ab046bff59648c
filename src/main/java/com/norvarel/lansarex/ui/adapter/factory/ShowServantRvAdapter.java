/*
 * Adapts a list of factory servants into RecyclerView rows whose look and click handling depend on
 * a display mode fixed at construction. In normal mode, each row except position 0 shows an
 * operation button; tapping it opens a full-screen transparent popup positioned beside that button
 * and offering admin, position and delete actions to an OperationListener. In select mode, tapping
 * a row toggles its selection, and bindItem keeps the public selectedSellerIds and
 * selectedServants lists in step with each item's isSelected flag. In detail mode, a row tap goes
 * to itemClickListener5. The operation buttons of bound rows are kept by position so disableAll
 * and enableAll can switch them together.
 */
package com.norvarel.lansarex.ui.adapter.factory;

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
import com.norvarel.lansarex.net.bean.factory.FactoryServantsDetailData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowServantRvAdapter extends BaseRecyclerViewAdapter<FactoryServantsDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {
    /**
     * These view fields are overwritten on every bindItem call, so they only refer to the row most
     * recently bound; click handlers that need their own row capture locals or the position
     * instead.
     */
    private TextView positionView, nameView;
    private CircleImageView headImageView;
    private ImageView operationView;
    private ImageView chooseView;
    private RelativeLayout contentLayout;
    /**
     * Keyed by adapter position; a later bind for the same position replaces the entry, so it
     * holds one button per position ever bound, not only visible rows.
     */
    private SparseArray<ImageView> operationViews; //所有 imageView
    /**
     * Non-null only while a popup is on screen; the dismiss listener resets it to null, which lets
     * the operation button tell "close" from "open".
     */
    private PopupWindow popupWindow;
    private Activity activity;

    public static int MODE_NORMAL = 0;

    public static int MODE_DETAIL = 1;

    public static int MODE_SELECT = 2;

    private int mode = ShowServantRvAdapter.MODE_NORMAL;

    /**
     * Created only by the four-argument constructor, so select mode must be built through that
     * constructor or the select branch in bindItem fails on these lists.
     */
    public ArrayList<Integer> selectedSellerIds; // 被选中的 服务者 ID

    public ArrayList<FactoryServantsDetailData> selectedServants; // 被选中的 服务者

    private OperationListener operationListener; //操作监听器
    private OnItemClickListener itemClickListener5;

    public ShowServantRvAdapter(RecyclerView recyclerView, List<FactoryServantsDetailData> dataList, Activity activity) {
        super(recyclerView, dataList);
        this.activity = activity;
        operationViews = new SparseArray<>();
        mode = ShowServantRvAdapter.MODE_NORMAL;
    }

    /**
     * Sets the mode after the three-argument constructor has reset it to normal, then creates the
     * selection lists, which start empty and are filled as selected items are bound.
     */
    public ShowServantRvAdapter(RecyclerView recyclerView, List<FactoryServantsDetailData> dataList, Activity activity, int mode) {
        this(recyclerView, dataList, activity);
        this.mode = mode;
        selectedSellerIds = new ArrayList<>();
        selectedServants = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_factory_salesman_list;
    }

    @Override
    public List<FactoryServantsDetailData> getData() {
        return dataList;
    }

    public ArrayList<Integer> getSelectedSellerIds() {
        return selectedSellerIds;
    }

    public ArrayList<FactoryServantsDetailData> getSelectedServants() {
        return selectedServants;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final FactoryServantsDetailData item, final int position) {

        // Every view is looked up again on each bind because rows are recycled and the fields must
        // point at the row now being bound.
        contentLayout = (RelativeLayout) holder.findViewCached(R.id.item_salesman_rl_content);
        positionView = (TextView) holder.findViewCached(R.id.item_salesman_position);
        nameView = (TextView) holder.findViewCached(R.id.item_salesman_name);
        headImageView = (CircleImageView) holder.findViewCached(R.id.item_salesman_head_img);
        operationView = (ImageView) holder.findViewCached(R.id.item_salesman_operation);
        chooseView = (ImageView) holder.findViewCached(R.id.item_salesman_choose);
        // Same view as operationView, but held in a final local so the click handler keeps this
        // row's button even after the field moves on to another row.
        final ImageView operationIcon = (ImageView) holder.findViewCached(R.id.item_salesman_operation);

        // Rebinding re-enables the button, so a row bound after disableAll is clickable again.
        operationView.setEnabled(true);
        operationViews.put(position, operationView);

        if (item != null) {
            // Position 0 never gets an operation button, so no popup can open for the first row;
            // the mode branches below may override this visibility.
            if (0 == position) {
                operationView.setVisibility(View.GONE);
            } else {
                operationView.setVisibility(View.VISIBLE);
            }
            String portrait = item.portrait;
            final int roleId = item.role_id;
            final String seller_name = item.seller_name;
            String role_name = item.role_name;
            String seller_type = item.seller_type;
            String system_role = item.system_role;


            // Each half falls back to the same label when empty; e.g. role_name "" and seller_name
            // "Li" gives "联系人:  Li".
            nameView.setText((TextUtils.isEmpty(role_name) ? "联系人: " : role_name) + " " + (TextUtils.isEmpty(seller_name) ? "联系人: " : seller_name));
            AvatarHelper.loadAvatar(context, headImageView, 0, portrait);

            operationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap while a popup is showing only closes it; because dismissal
                    // nulls popupWindow, the next tap opens a fresh one.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        showOperationPopup(position, item, roleId, operationIcon);
                    }
                }
            });

            if (mode == ShowServantRvAdapter.MODE_SELECT) {
                positionView.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the button's space, so the row layout matches
                // the other modes.
                operationView.setVisibility(View.INVISIBLE);
                chooseView.setVisibility(View.VISIBLE);
                contentLayout.setBackgroundColor(Color.WHITE);
                if (item.isSelected) {
                    chooseView.setImageResource(R.drawable.category_selected); //选中
                    // 重新绑定时不重复记录
                    if (!selectedSellerIds.contains(item.seller_id)) {
                        selectedSellerIds.add(item.seller_id);
                        selectedServants.add(item);
                    }
                } else {
                    chooseView.setImageResource(R.drawable.category_unselected);
                }


                // 列表选中
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refuses to deselect the last selected servant: with one id in the list
                        // and it being this row's, the toast shows and nothing changes.
                        if (selectedSellerIds != null && selectedSellerIds.size() <= 1 && selectedSellerIds.contains(item.seller_id)) {
                            ToastUtils.show("产品联系人至少选中1人");
                        } else {

                            // Flip the flag and rebind; a newly selected item is recorded by the
                            // rebind above, while deselection has to be removed here because
                            // bindItem never removes.
                            item.isSelected = !item.isSelected;
                            notifyItemChanged(position);
                            if (!item.isSelected) {
                                // The Integer cast selects remove(Object), so the id value is
                                // removed rather than the element at that index.
                                selectedSellerIds.remove((Integer) item.seller_id);
                                selectedServants.remove(item);
                            }
                        }

                    }
                });

            } else if (mode == ShowServantRvAdapter.MODE_DETAIL) {
                // Detail mode hides the position label and both buttons and makes the row
                // background transparent; only the row tap is active.
                contentLayout.setBackgroundColor(0x00000000);
                positionView.setVisibility(View.GONE);
                operationView.setVisibility(View.GONE);
                chooseView.setVisibility(View.GONE);
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener5 != null) {
                            itemClickListener5.onItemClick(position, item);
                        }
                    }
                });

            } else if (mode == ShowServantRvAdapter.MODE_NORMAL) {
                contentLayout.setBackgroundColor(Color.WHITE);
                operationView.setVisibility(View.VISIBLE);
                chooseView.setVisibility(View.GONE);
                // Other seller_type or system_role values keep positionView hidden.
                positionView.setVisibility(View.GONE);
                if (TextUtils.equals("0", seller_type)) {
                    positionView.setVisibility(View.GONE);
                } else if (TextUtils.equals("1", seller_type)) {
                    if (TextUtils.equals("manager", system_role)) {
                        //服务者 管理员
                        positionView.setVisibility(View.VISIBLE);
                        positionView.setText("管理员");
                    } else if (TextUtils.equals("servant", system_role)) {
                        positionView.setVisibility(View.GONE);
                    }
                }

                if (0 == position) {
                    operationView.setVisibility(View.GONE);
                } else {
                    operationView.setVisibility(View.VISIBLE);
                }
            } else {
                contentLayout.setBackgroundColor(Color.WHITE);
                operationView.setVisibility(View.VISIBLE);
                chooseView.setVisibility(View.GONE);
                positionView.setVisibility(View.GONE);
                if (TextUtils.equals("0", seller_type)) {
                    positionView.setVisibility(View.GONE);
                } else if (TextUtils.equals("1", seller_type)) {
                    if (TextUtils.equals("manager", system_role)) {
                        //服务者 管理员
                        positionView.setVisibility(View.VISIBLE);
                        positionView.setText("管理员");
                    } else if (TextUtils.equals("servant", system_role)) {
                        positionView.setVisibility(View.GONE);
                    }
                }

                if (0 == position) {
                    operationView.setVisibility(View.GONE);
                } else {
                    operationView.setVisibility(View.VISIBLE);
                }

            }
        }
    }


    /**
     * Disables every stored operation button, including those of rows scrolled off screen; a
     * rebind or enableAll turns them back on.
     */
    public void disableAll() {
        for (int i = 0; i < operationViews.size(); i++) {
            ImageView imageView = operationViews.get(operationViews.keyAt(i));
            imageView.setEnabled(false);
        }
    }

    public void enableAll() {
        for (int i = 0; i < operationViews.size(); i++) {
            ImageView imageView = operationViews.get(operationViews.keyAt(i));
            imageView.setEnabled(true);
        }
    }

    /**
     * 显示操作popoupwindow
     *
     * @param position  列表项所在位置
     * @param full_name 当前服务者的数据
     * @param roleId    当前服务者的角色 ID
     * @param imageView 当前列表项的操作按钮
     */

    private void showOperationPopup(final int position, final FactoryServantsDetailData full_name, final int roleId, ImageView imageView) {

        LogUtils.printLong("ShowSalesmanRecyclerViewAdapter", "位置: " + position + " ---- " + "身份: " + roleId);

        // The popup layout is inflated anew for each opening, so no listener or size from an
        // earlier popup carries over.
        View view = View.inflate(context, R.layout.popup_salesman_operation, null);
        RelativeLayout all = (RelativeLayout) view.findViewById(R.id.salesman_operation_all_content);
        LinearLayout operation_admin = (LinearLayout) view.findViewById(R.id.operation_admin);
        LinearLayout operation_position = (LinearLayout) view.findViewById(R.id.operation_position);
        LinearLayout operation_delete = (LinearLayout) view.findViewById(R.id.operation_delete);
        TextView adminView = (TextView) view.findViewById(R.id.operation_admin_tv_text);
        TextView operationPositionView = (TextView) view.findViewById(R.id.operation_position_tv_text);

        // Uses the button stored for this position to find where it sits on screen and sizes two
        // spacer views so the menu appears beside it.
        ImageView imageView1 = operationViews.get(position);
        int[] point2 = new int[2];
        imageView1.getLocationOnScreen(point2);
        int x = point2[0];
        int y = point2[1];
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // The spacer width is half the gap between the button and the right screen edge; e.g.
        // screen width 1080 and x 980 gives a width of 50.
        int i = (screenWidth - x) / 2;

        View view1 = view.findViewById(R.id.salesman_operation_view3);
        ViewGroup.LayoutParams layoutParams = view1.getLayoutParams();
        layoutParams.width = i;


        View view11 = view.findViewById(R.id.salesman_operation_view1);
        ViewGroup.LayoutParams layoutParams1 = view11.getLayoutParams();
        // The top spacer spans from the screen top to 14dp below the button's top edge, which
        // works because the popup is shown full screen at the top-left corner.
        layoutParams1.height = y + ScreenUtils.dp2px(context, 14.0F);

        // A tap anywhere on the popup's root layout closes it, acting as a tap outside the menu.
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // The admin text changes only for seller_type "1" with a known system_role; otherwise it
        // keeps the layout's default text.
        if (TextUtils.equals("1", full_name.seller_type)) {
            if (TextUtils.equals("manager", full_name.system_role)) {
                //服务者 管理员
                adminView.setText("取消管理员资格");
            } else if (TextUtils.equals("servant", full_name.system_role)) {
                adminView.setText("设置为管理员");
            }
        }

        // At position 1 the position option is greyed out and gets no click listener, so tapping
        // it does nothing.
        if (1 == position) {
            operationPositionView.setTextColor(Color.parseColor("#CCCCCC"));
        } else {
            operationPositionView.setTextColor(context.getResources().getColor(R.color.factory_text_color1));
            operation_position.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disables the operation buttons before handing off, so no other popup can be
                    // opened while the listener handles the action.
                    disableAll();
                    if (operationListener != null) {
                        operationListener.onSetPosition(position, full_name);
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
        }

        operation_admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the position and delete actions, setting admin leaves the operation
                // buttons enabled.
                if (operationListener != null) {
                    operationListener.onSetAdmin(position, full_name);
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        operation_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableAll();
                if (operationListener != null) {
                    operationListener.onDelete(position, full_name);
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Clearing the field on every dismissal, whether from a tap, an action or an outside
        // touch, keeps the open-or-close check in the button handler accurate.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupWindow != null) {
                    popupWindow = null;
                }

            }
        });
        popupWindow.setAnimationStyle(R.style.FilterPopwindowAnimStyle);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000)); // 透明背景
        // Focusable and outside-touchable, with a background drawable set, so touches outside the
        // popup and the back key dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(false);
        // Anchored to the activity's content root at offset 0,0 with clipping off, so the spacers'
        // screen coordinates line up with the button's real position.
        popupWindow.showAtLocation(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    /**
     * 设置操作监听器
     *
     * @param operationListener 设置管理员、设置职位、删除员工等操作
     */
    public void setOnItemClickListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public interface OperationListener {
        void onSetAdmin(int position, FactoryServantsDetailData item);

        void onSetPosition(int position, FactoryServantsDetailData item);

        void onDelete(int position, FactoryServantsDetailData item);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, FactoryServantsDetailData item);
    }
}
