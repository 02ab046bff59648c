/*
 * Runs the order form screen: product list, delivery address, vendor header, totals, delivery and
 * payment options, and the dialogs that edit them. initIntentData picks one of two presenters from
 * the "state" extra. The presenter pushes data in through the SubmitOrderView methods and reads
 * user input back through getters such as getDepositPercent, getProductCount, getSelectedPayType
 * and getRemark. setupViews and initData call the presenter without a null check, so both depend
 * on initIntentData having run first. The product dialogs share the photoLayout and belongsToStore
 * fields with the photo-grid delegate callbacks and with onActivityResult, which acts on request
 * code 2 and hands every other code to the presenter.
 */
package com.norvarel.lansarex.ui.activity.deal.order_submit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.net.bean.deal.CalculateResult;
import com.norvarel.lansarex.net.bean.deal.OrderDetail;
import com.norvarel.lansarex.net.bean.deal.upload.AddressItem;
import com.norvarel.lansarex.net.bean.deal.upload.CustomProduct;
import com.norvarel.lansarex.ui.activity.deal.order_submit.presenter.OrderSubmitContract;
import com.norvarel.lansarex.ui.activity.deal.order_submit.presenter.OrderSubmitPresenter;
import com.norvarel.lansarex.ui.activity.deal.order_submit.presenter.OrderSubmitPresenter2;
import com.norvarel.lansarex.ui.activity.recommend.RecommendImageDetailActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.NumberButton;
import com.norvarel.lansarex.ui.custom.bottomDialog.DealStepDialog;
import com.norvarel.lansarex.ui.custom.popupTip.TipPopupWindow;
import com.norvarel.lansarex.ui.custom.widget.CustomStateWeight;
import com.norvarel.lansarex.utils.DateUtils2;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.photopicker.activity.BGAPhotoPickerActivityNew;
import com.norvarel.photopicker.activity.BGAPhotoPickerPreviewActivity;
import com.norvarel.photopicker.widget.BGASortableNinePhotoLayout;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements the photo-grid delegate, so the add/edit product dialog's grid reports its add,
 * delete and tap events to this activity.
 */
public class SubmitOrderActivity extends NormalBaseActivity implements SubmitOrderView, BGASortableNinePhotoLayout.Delegate {

    @BindView(R.id.iv_back) ImageView ivBack;
    @BindView(R.id.tv_title) TextView tvTitle;

    @BindView(R.id.listview) RecyclerView listview1;
    @BindView(R.id.nb_percent) NumberButton nbPercent;
    @BindView(R.id.tv_address) TextView tvAddress;
    @BindView(R.id.tv_phone) TextView tvPhone;
    @BindView(R.id.tv_name) TextView tvName;
    @BindView(R.id.widget_state) CustomStateWeight widgetState;
    @BindView(R.id.rl_content) RelativeLayout rlContent;
    @BindView(R.id.scrollView) NestedScrollView scrollView;
    @BindView(R.id.tv_count) TextView tvCount;
    @BindView(R.id.tv_sum) TextView tvSum;
    @BindView(R.id.tv_sum1) TextView tvSum1;
    @BindView(R.id.tv_balance_percent) TextView tvBalancePercent;
    @BindView(R.id.cb_daofu) CheckBox cbDaofu;
    @BindView(R.id.cb_baoyou) CheckBox cbBaoyou;
    @BindView(R.id.tv_yun) TextView tvYun;
    @BindView(R.id.tv_receiver) TextView tvReceiver;
    @BindView(R.id.iv_logo) ImageView ivLogo;
    @BindView(R.id.iv_goline) ImageView ivGoline;
    @BindView(R.id.tv_ding) TextView tvDing;
    @BindView(R.id.tv_yukuan) TextView tvYukuan;
    @BindView(R.id.tv_dingjin) TextView tvDingjin;
    @BindView(R.id.iv_icon) ImageView ivIcon;
    @BindView(R.id.tv_minus) TextView tvMinus;

    @BindView(R.id.tv_text1) TextView tvText1;
    @BindView(R.id.tv_text2) TextView tvText2;
    @BindView(R.id.tv_teshu) TextView tvTeshu;
    @BindView(R.id.tv_flow) TextView tvFlow;
    @BindView(R.id.tv_buttom) TextView tvButtom;
    @BindView(R.id.rl_nolocation) RelativeLayout rlNolocation;
    @BindView(R.id.ll_pay_percent) LinearLayout llPayPercent;
    @BindView(R.id.rl_pay_mothod) RelativeLayout rlPayMothod;
    @BindView(R.id.rl_pay_buyer) RelativeLayout rlPayBuyer;
    @BindView(R.id.tv_pay_text2) TextView tvPayText2;

    @BindView(R.id.et_teshu) EditText etTeshu;
    @BindView(R.id.iv_why1) ImageView ivWhy1;
    @BindView(R.id.iv_why2) ImageView ivWhy2;
    @BindView(R.id.iv_why3) ImageView ivWhy3;
    @BindView(R.id.nb_delivery) NumberButton nbDelivery;
    @BindView(R.id.tv_bottom) TextView tvBottom;
    @BindView(R.id.tv_bottom2) TextView tvBottom2;
    @BindView(R.id.tv_pay_mothod) TextView tvMothod;
    @BindView(R.id.rl_coupon) RelativeLayout rlCoupon;
    @BindView(R.id.rl_invoice) RelativeLayout rlInvoice;
    @BindView(R.id.tv_promotion) TextView tvPromotion;
    @BindView(R.id.tv_coupon_state) TextView tvCouponState;
    @BindView(R.id.tv_invoice_state) TextView tvInvoiceState;
    @BindView(R.id.tv_per) TextView tvPer;
    @BindView(R.id.rl_shop) RelativeLayout rlSp;
    @BindView(R.id.ll_btotle) LinearLayout llBtotle;
    @BindView(R.id.ll_btn) RelativeLayout llBtn;
    @BindView(R.id.ll_go) RelativeLayout llGo;
    @BindView(R.id.rlis_count) RelativeLayout rlDiscount;
    @BindView(R.id.tv_datefahuo) TextView tvDatefahuo;
    @BindView(R.id.rl_address) RelativeLayout rlAddress;
    @BindView(R.id.rl_location) RelativeLayout rlLocation;
    @BindView(R.id.tv_pay_edit) TextView tvPayEdit;
    @BindView(R.id.tv_add) TextView tvAdd;

    @BindView(R.id.anchorView) View anchorView;

    @BindView(R.id.iv_jiantou1) ImageView iv_jiantou1;
    @BindView(R.id.iv_jiantou2) ImageView iv_jiantou2;

    @BindView(R.id.rl_extra) RelativeLayout rl_extra;

    @BindView(R.id.tv1) TextView tv1;
    @BindView(R.id.tv2) TextView tv2;
    @BindView(R.id.tv3) TextView tv3;
    @BindView(R.id.tv4) TextView tv4;
    @BindView(R.id.tv5) TextView tv5;

    /**
     * Holds either OrderSubmitPresenter or OrderSubmitPresenter2, chosen by the "state" extra. It
     * is set to null in onDestroy.
     */
    private OrderSubmitContract presenter;
    /**
     * Shared by the price editor and the add/edit product dialog. Each call replaces it, and the
     * confirm and cancel handlers read the field when clicked, so they dismiss whichever of these
     * dialogs was created last.
     */
    private Dialog editDialog;

    //添加商品对话框
    private int maxPhotoCount = 6;//最大照片数
    private int themeMode; // identity mode the presenter last set
    /**
     * Grid of the most recently opened product dialog. The delegate callbacks and the
     * request-code-2 result act on this field, not on the layout instance passed to them.
     */
    private BGASortableNinePhotoLayout photoLayout;
    /**
     * Set each time the product dialog opens. When true it locks the title and photos, sends
     * confirm to updatePrice, and makes a photo tap open the image detail screen instead of the
     * picker preview.
     */
    private boolean belongsToStore = false;

    /**
     * Holds the popup menu most recently opened by showAddMenu.
     */
    DialogViewHolder viewHolder;

    /**
     * Replaced on each showPayMode call. The row handlers dismiss the dialog through this field.
     */
    Dialog payModDialog;

    /**
     * State 0 selects OrderSubmitPresenter in initIntentData; the cart id travels under
     * "cart_id".
     */
    public static void launchWithCartId(Context context, String data) {
        Intent intent = new Intent(context, SubmitOrderActivity.class);
        intent.putExtra("state", 0);
        intent.putExtra("cart_id", data);
        context.startActivity(intent);
    }

    /**
     * Uses the same state 0 as the cart launch, so the same presenter is used, but it carries an
     * int "product_id" extra in place of "cart_id".
     */
    public static void launchWithProductId(Context context, int data) {
        Intent intent = new Intent(context, SubmitOrderActivity.class);
        intent.putExtra("state", 0);
        intent.putExtra("product_id", data);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // presenter is null before initIntentData runs and after onDestroy.
        if (presenter != null) {
            presenter.onResume();
        }
    }

    /**
     * State 1 makes initIntentData choose OrderSubmitPresenter2. The order number and the list
     * position travel with it as extras.
     */
    @Deprecated
    public static void launchForOrder(Context context, String orderNumber, int position) {
        Intent intent = new Intent(context, SubmitOrderActivity.class);
        intent.putExtra("state", 1);
        intent.putExtra("orderNumber", orderNumber);
        intent.putExtra("position", position);
        intent.putExtra("state", 1);

        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.deal_activity_submit_order;
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        Intent intent = getIntent();
        // A missing "state" extra reads as 0. Every value other than 0 selects
        // OrderSubmitPresenter2.
        if (intent.getIntExtra("state", 0) == 0) {
            presenter = new OrderSubmitPresenter(this, intent);
        } else {
            presenter = new OrderSubmitPresenter2(this, intent);
        }
    }


    @Override
    protected void initData() {
        // Uses presenter without a null check, so initIntentData has to have run first.
        presenter.loadData();
    }

    @Override
    protected void setupViews() {
        setTitleBar(R.id.tv_title, "订货单", R.id.iv_back);
        setLoadingConfig(R.id.rl_content, "正在生成订单");
        initStateWidget(R.id.widget_state);
        setupListeners();
        // The list sits inside the NestedScrollView. It is auto-measured and has nested scrolling
        // turned off, so the outer view does all the scrolling.
        LinearLayoutManager manager = new LinearLayoutManager(this);

        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        listview1.setLayoutManager(manager);
        listview1.setItemAnimator(new DefaultItemAnimator());
        listview1.setHasFixedSize(true);
        listview1.setNestedScrollingEnabled(false);

        // Runs after the list is configured, so the presenter gets a RecyclerView that already has
        // its layout manager.
        presenter.init();
        // Limits the deposit percent to 30..100. The balance label shows 100 minus this value.
        nbPercent.setMaxCount(100);
        nbPercent.setMinCount(30);

        // Existing-order mode hides the bottom total bar, and the calculated days in tvDatefahuo:
        // its presenter saves the order's days from the stepper. A new order hides the
        // delivery-days stepper: its presenter never reads it and shows the calculated days.
        if (presenter instanceof OrderSubmitPresenter2) {
            llBtotle.setVisibility(View.GONE);
            tvDatefahuo.setVisibility(View.INVISIBLE);
        } else {
            nbDelivery.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the two delivery checkboxes act as a radio pair. Clicking one clears the other. A
     * checked box is made unclickable, so a tap cannot uncheck it. It becomes clickable again only
     * when the other box is chosen or setDeliveryType clears it, because programmatic setChecked
     * also fires the change listener.
     */
    private void setupListeners() {
        cbDaofu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClick fires after the box has already toggled, so isChecked here is the new
                // state.
                if (cbDaofu.isChecked()) {
                    if (cbBaoyou.isChecked()) {
                        cbBaoyou.setChecked(false);
                    }
                    cbDaofu.setChecked(true);
                }
            }
        });
        cbDaofu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbDaofu.setClickable(false);
                } else {
                    cbDaofu.setClickable(true);
                }
            }
        });
        cbBaoyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbBaoyou.isChecked()) {
                    if (cbDaofu.isChecked()) {
                        cbDaofu.setChecked(false);
                    }
                    cbBaoyou.setChecked(true);
                }
            }
        });
        cbBaoyou.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbBaoyou.setClickable(false);
                } else {
                    cbBaoyou.setClickable(true);
                }
            }
        });
        nbPercent.setOnCountChangeListener(new NumberButton.CountChangeListener() {

            @Override
            public void onMinReached(int min) {

            }

            @Override
            public void onMaxReached(int max) {
            }

            @Override
            public void onCountChanged(int count) {
                // The subtraction is evaluated before the string concatenation. For example, count
                // 30 gives 70 + "%" = "70%", the share left after the deposit.
                String s = 100 - count + "%";
                tvBalancePercent.setText(s);
            }
        });
    }

    @Override
    public void updateProductItem(OrderDetail.ProductListItem productListItem, final int position) {

        final View dialogView = View.inflate(this, R.layout.deal_widget_edit_shop, null);
        editDialog = new Dialog(this);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setContentView(dialogView);

        TextView tvName = (TextView) dialogView.findViewById(R.id.tv_name);
        EditText etPrice = (EditText) dialogView.findViewById(R.id.et_price);
        NumberButton nbCount = (NumberButton) dialogView.findViewById(R.id.nb);

        tvName.setText(productListItem.product_title);
        etPrice.setText(DateUtils2.formatDecimal(productListItem.product_price));
        nbCount.setCount((int) productListItem.amount);
        nbCount.setMaxCount(9999);

        Glide.with(this).load(productListItem.product_image_url.get(0)).into(((ImageView) dialogView.findViewById(R.id.iv_img)));
        //确认按钮
        dialogView.findViewById(R.id.dialog_bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty or non-numeric text ends up as -1. For example, "" or "12a" both take the
                // price-toast branch and the dialog stays open.
                double price;
                try {
                    price = Double.valueOf(((TextView) dialogView.findViewById(R.id.et_price)).getText().toString().trim());
                } catch (NumberFormatException ex) {
                    // 非数字输入按无效单价处理
                    price = -1;
                }
                int count = ((NumberButton) dialogView.findViewById(R.id.nb)).getNumber();
                if (price < 0) {
                    ToastUtils.show("产品单价请输入一个有效数字");
                } else if (count < 0) {
                    ToastUtils.show("产品数量请输入一个有效数字");
                } else {
                    // Only a valid entry dismisses the dialog. Every rejection leaves it open for
                    // correction.
                    presenter.updatePrice(position, price, count);
                    editDialog.dismiss();
                }
            }
        });
        //取消按钮
        dialogView.findViewById(R.id.dialog_bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editDialog.dismiss();
            }
        });
        editDialog.show();
    }

    @Override
    public double getDepositPercent() {
        return nbPercent.getNumber();
    }

    @Override
    public void setSubmitEnabled(boolean flag) {
        super.setSubmitEnabled(flag);
    }

    /**
     * A non-empty value shows the remark row with that text, and flag decides whether the field
     * can take focus and be edited. An empty or null value hides the row.
     */
    @Override
    public void showInvoiceState(boolean flag, String value) {
        if (!TextUtils.isEmpty(value)) {
            rlSp.setVisibility(View.VISIBLE);
            etTeshu.setText(value);
            etTeshu.setCursorVisible(flag);
            etTeshu.setFocusable(flag);
            etTeshu.setFocusableInTouchMode(flag);
        } else {
            rlSp.setVisibility(View.GONE);
        }
    }

    @Override
    public void setItemCount(int mCount) {
        nbDelivery.setCount(mCount);
    }

    @Override
    public void removeProductItem(final OrderDetail.ProductListItem productListItem, final int position) {

        if (productListItem != null) {
            belongsToStore = productListItem.belong_to_store == 1;
        } else {
            belongsToStore = false;
        }

        final View dialogView = View.inflate(this, R.layout.deal_dialog_add_product, null);
        editDialog = new Dialog(this);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setContentView(dialogView);
        //取消按钮
        dialogView.findViewById(R.id.dialog_bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                editDialog.dismiss();

            }
        });
        //确认按钮
        dialogView.findViewById(R.id.dialog_bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String desc = ((TextView) dialogView.findViewById(R.id.et_dec)).getText().toString().trim();
                String price = ((TextView) dialogView.findViewById(R.id.et_price)).getText().toString().trim();
                int count = ((NumberButton) dialogView.findViewById(R.id.nb)).getNumber();

                CustomProduct product = new CustomProduct();
                product.product_amount = count;
                product.product_title = desc;
                // An empty price leaves product_price unassigned here, and verity() then decides
                // whether the product is accepted. A non-numeric price stops the confirm and keeps
                // the dialog open.
                if (!TextUtils.isEmpty(price)) {
                    try {
                        product.product_price = Double.valueOf(price);
                    } catch (NumberFormatException ex) {
                        // 非数字输入按无效单价处理
                        ToastUtils.show("产品单价请输入一个有效数字");
                        return;
                    }
                }
                // Read at click time, so the photos include any that were picked after the dialog
                // opened.
                product.product_image_url = photoLayout.getData();

                // When verity() fails, the dialog stays open with its input intact.
                if (product.verity()) {
                    if (belongsToStore) {
                        // On the store-owned path the title and photos gathered above are dropped.
                        // Only the price and count reach the presenter.
                        presenter.updatePrice(position, Double.valueOf(price), count);
                    } else {
                        if (productListItem == null) {
                            presenter.addProduct(product);
                        } else {
                            product.id = productListItem.id;
                            presenter.updateProduct(product, position);
                        }
                    }
                    editDialog.dismiss();
                }
            }
        });

        // The grid is set up before the dialog is shown. The delegate callbacks reach it through
        // the photoLayout field, which now points to this dialog's grid.
        photoLayout = (BGASortableNinePhotoLayout) dialogView.findViewById(R.id.widget_photo);
        photoLayout.setIsPlusSwitchOpened(true);
        photoLayout.setIsSortable(true);
        photoLayout.setDelegate(this);
        photoLayout.setMaxItemCount(maxPhotoCount);
        photoLayout.init(this);
        photoLayout.setClickable(false);
        ((NumberButton) dialogView.findViewById(R.id.nb)).setMaxCount(9999);

        if (productListItem != null) {
            ((EditText) dialogView.findViewById(R.id.et_dec)).setText(productListItem.product_title);
            ((EditText) dialogView.findViewById(R.id.et_price)).setText(DateUtils2.formatDecimal(productListItem.product_price));
            ((NumberButton) dialogView.findViewById(R.id.nb)).setCount((int) productListItem.amount);
            // Gives the grid a new list instead of the item's own list, so changes made in the
            // grid stay out of the product item.
            ArrayList<String> data = new ArrayList<>();
            data.addAll(productListItem.product_image_url);
            photoLayout.setData(data);
        }

        // The lock applies only when editing an existing store-owned item. Deleting, sorting and
        // adding photos are disabled, the title becomes read-only, and the price hint shows the
        // original price.
        if (belongsToStore) {
            if (productListItem != null) {
                // adapter不允许删除, 拖拽
                photoLayout.setDeleteEnable(false);
                photoLayout.setIsSortable(false);
                photoLayout.setIsPlusSwitchOpened(false);
                dialogView.findViewById(R.id.et_dec).setEnabled(false);
                dialogView.findViewById(R.id.et_dec).setBackground(null);

                ((TextView) dialogView.findViewById(R.id.tv_title)).setText("修改产品信息");
                ((EditText) dialogView.findViewById(R.id.et_price)).setHint("原价" + DateUtils2.formatDecimal(productListItem.original_product_price));
            }
        }

        editDialog.show();

    }

    @Override
    public void setLoadingVisible(boolean flag) {
        super.setLoadingVisible(flag);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public RecyclerView getProductRecyclerView() {
        return listview1;
    }

    /**
     * Records the presenter's value in themeMode.
     */
    @Override
    public void setProductCount(int count) {
        themeMode = count;
    }

    @Override
    public void showMessage(String value) {
        // Sets the label of the submit control. A click on it calls presenter.submitOrder.
        tvButtom.setText(String.valueOf(value));
    }

    @Override
    public int getProductCount() {
        // Reports the delivery choice: 1 when cbBaoyou is checked, 2 when cbDaofu is checked, 0
        // when neither is. If both were ever checked, cbBaoyou is tested first and wins.
        return cbBaoyou.isChecked() ? 1 : cbDaofu.isChecked() ? 2 : 0;
    }

    @Override
    public void refreshPage() {
        // Hides the tvTeshu label and the ivGoline image.
        ivGoline.setVisibility(View.GONE);
        tvTeshu.setVisibility(View.GONE);
    }

    @Override
    public void showTotalDetail(boolean show, CalculateResult.Total stepTotal) {
        // Both branches hide the deposit-percent and buyer rows. show=true also hides the
        // pay-method row. show=false keeps that row, fills tvPer with the earnest text, and hides
        // the deposit and balance labels. stepTotal is read only when show is false.
        if (show) {
            llPayPercent.setVisibility(View.GONE);
            rlPayBuyer.setVisibility(View.GONE);
            rlPayMothod.setVisibility(View.GONE);
        } else {
            llPayPercent.setVisibility(View.GONE);
            rlPayBuyer.setVisibility(View.GONE);
            tvPer.setText(stepTotal.earnest_percent_text);
            tvDingjin.setVisibility(View.GONE);
            tvYukuan.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPromptState(boolean flag, String msg) {
        // true shows a cancelable tip with the message; false dismisses any tip that is showing.
        if (flag) {
            showTipCancelable(msg, true);
        } else {
            dismissTipDialog();
        }
    }

    @Override
    protected void handleDialogDismiss(int which) {
        // The base class handles the dismissal first, then the presenter is told about it.
        super.handleDialogDismiss(which);
        presenter.onDialogDismiss();
    }

    @Override
    public void showStatusText(String value, int status) {

        // The status picks the anchor icon: 1 uses ivWhy2, 2 uses ivWhy1 and 3 uses ivWhy3. Any
        // other status shows nothing. The offsets are 36dp and 10dp, converted to pixels for the
        // current screen.
        switch (status) {
            case 1:
                new TipPopupWindow(this, value, true)
                        .showRelativeToWithOffset(ivWhy2, 1, 1, ScreenUtils.dp2px(this, 36.0F), ScreenUtils.dp2px(this, 10.0F));
                break;
            case 2:
                new TipPopupWindow(this, value, true)
                        .showRelativeToWithOffset(ivWhy1, 1, 1, ScreenUtils.dp2px(this, 36.0F), ScreenUtils.dp2px(this, 10.0F));
                break;
            case 3:
                new TipPopupWindow(this, value, true)
                        .showRelativeToWithOffset(ivWhy3, 1, 1, ScreenUtils.dp2px(this, 36.0F), ScreenUtils.dp2px(this, 10.0F));
                break;
        }
    }

    @Override
    public boolean isDialogShowing() {
        return super.isDialogShowing();
    }

    @Override
    public void showAddress(final AddressItem address) {
        // A null address switches to the "no address" row instead of filling the fields.
        if (address == null) {
            showEmptyState();
            return;
        }

        rlNolocation.setVisibility(View.GONE);
        rlAddress.setVisibility(View.VISIBLE);

        String phone = "电话：" + address.contact_info;
        tvPhone.setText(phone);
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number already filled in. It does not
                // place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + address.contact_info));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseActivity.startActivityWithSlide(SubmitOrderActivity.this, intent);
            }
        });

        // The region and the detail are joined by a single space after the label.
        String addressDetail = "收货地址：" + address.region + " " + address.address_detail;
        tvAddress.setText(addressDetail);

        String name = "收货人：" + address.consignee_name;
        tvReceiver.setText(name);

    }

    @Override
    public void showEmptyState() {

        rlNolocation.setVisibility(View.VISIBLE);
        rlAddress.setVisibility(View.GONE);

    }

    @Override
    public void showVendorInfo(final OrderDetail.VendorInfo vendorInfo) {
        // The logo and the brand name both open the vendor's factory_url through ShareHelper.
        Glide.with(this).load(vendorInfo.factory_brand_logo).into(ivLogo);
        tvName.setText(vendorInfo.factory_brand);

        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShareHelper.openWebUrl(SubmitOrderActivity.this, vendorInfo.factory_url, 1);
            }
        });
        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.openWebUrl(SubmitOrderActivity.this, vendorInfo.factory_url, 1);
            }
        });

    }

    @Override
    public void setPageStatus(int status) {
        // The value becomes the maximum of the delivery-days stepper. Reaching it shows that
        // maximum in a toast, for example 30 gives "最大交货日期30天". This replaces any count listener
        // set earlier on the stepper.
        nbDelivery.setMaxCount(status);
        nbDelivery.setOnCountChangeListener(new NumberButton.CountChangeListener() {
            @Override
            public void onMinReached(int min) {
            }

            @Override
            public void onMaxReached(int max) {
                ToastUtils.show("最大交货日期" + max + "天");
            }

            @Override
            public void onCountChanged(int count) {
            }
        });
    }

    /**
     * The count line reads, for example, "订单 共3款12件" for 3 styles and 12 pieces. The sum is the
     * unit symbol followed by the formatted discounted total, with "(含税)" added when isIncTax is
     * true. The bottom bar repeats the total in HTML.
     */
    @Override
    public void showTotal(CalculateResult.Total total, boolean isIncTax) {
        rlDiscount.setVisibility(View.GONE);

        String str = "订单 共" + total.style_amount + "款" + total.amount + "件";
        tvCount.setText(str);

        String sum = String.valueOf(total.price_unit + DateUtils2.formatDecimal(total.total_discount_price));
        if (isIncTax) sum += "(含税)";
        tvSum.setText(sum);

        String sum3 = "<font color='#333333'>合计：</font><font color='#ffa200'>" + total.price_unit + DateUtils2.formatDecimal(total.total_discount_price) + "</font>";
        setHtmlText(tvBottom, sum3);

        // Only an earnest_percent of exactly 1 hides the deposit line. Any other value, 0
        // included, shows earnest_payment.
        if (total.earnest_percent != 1) {
            tvBottom2.setVisibility(View.VISIBLE);
            String sum4 = "<font color='#333333'>需付定金：</font><font color='#ffa200'>" + total.price_unit + DateUtils2.formatDecimal(total.earnest_payment) + "</font>";
            setHtmlText(tvBottom2, sum4);
        } else {
            // 不需要定金
            tvBottom2.setVisibility(View.GONE);
        }
    }


    @Override
    public void showShippingOption(int style_amount, int amount, String price_unit, String total_discount_price) {
        rlDiscount.setVisibility(View.GONE);

        String str = "订单 共" + style_amount + "款" + amount + "件";
        tvCount.setText(str);
        String sum = price_unit + total_discount_price;
        tvSum.setText(sum);
    }

    @Override
    public void showWarning(boolean flag, String value) {
        if (flag) {
            tvCouponState.setText(value);
            tvCouponState.setTextColor(Color.parseColor("#ffa200"));
        } else {
            tvCouponState.setText("无可用优惠券");
            tvCouponState.setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    public int getSelectedPayType() {
        return nbDelivery.getNumber();
    }

    @Override
    public String getRemark() {
        return etTeshu.getText().toString().trim();
    }

    @Override
    public void showErrorMessage(String value) {
        tvInvoiceState.setText(value);
    }

    @Override
    public void onBackPressed() {
        presenter.onBackPressed();
    }

    //添加按钮
    private void showAddMenu() {
        // Each click builds a fresh popup. The menu dismisses itself after an entry is chosen.
        viewHolder = new DialogViewHolder();
        viewHolder.show();
    }

    @Override
    public void onClickAddNinePhotoItem(final BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int i, ArrayList<String> arrayList) {
        setCallback(new NormalBaseActivity.PermissionGrantCallback() {
            @Override
            public void onGranted() {
                File takePhotoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "LansaRex" + File.separator + "mine" + File.separator + "photo");
                Intent photoPickerIntent = BGAPhotoPickerActivityNew.newIntent(SubmitOrderActivity.this, takePhotoDir, photoLayout.getMaxItemCount(), photoLayout.getData(), false);
                startActivityForResult(photoPickerIntent, 2);
            }

            @Override
            public void onDenied() {

            }
        });
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int position, String s, ArrayList<String> arrayList) {
        // Removes the photo by index from the current dialog's grid.
        photoLayout.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList) {
        // Store-owned products open the image detail screen with the URL list. Other products open
        // the picker preview under request code 3, and onActivityResult passes that result on to
        // the presenter.
        if (belongsToStore) {
            RecommendImageDetailActivity.startWithUrls(this, i, arrayList);
        } else {
            Intent photoPickerPreviewIntent = BGAPhotoPickerPreviewActivity.newIntent(this, photoLayout.getMaxItemCount(), arrayList, arrayList, i, false);
            startActivityForResult(photoPickerPreviewIntent, 3);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Non-OK results are dropped here, so the presenter never sees them. Only code 2 is
        // handled locally; every other OK result goes to the presenter.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                photoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
            } else {
                presenter.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is nulled after its own onDestroy. onResume is the only caller in this
        // class that checks for null.
        super.onDestroy();
        presenter.onDestroy();
        presenter = null;
    }

    @OnClick({R.id.tv_add, R.id.tv_shop, R.id.rl_location, R.id.tv_buttom, R.id.rl_nolocation, R.id.rl_coupon, R.id.rl_invoice, R.id.tv_flow,
            R.id.iv_why3, R.id.iv_why1, R.id.iv_why2, R.id.tv_hand, R.id.tv_pay_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_add:
                showAddMenu();
                break;
            case R.id.tv_shop:
                presenter.addFromShop();
                break;
            case R.id.rl_location:
                presenter.selectAddress();
                break;
            case R.id.tv_buttom:
                presenter.submitOrder();
                break;
            case R.id.rl_nolocation:
                presenter.addAddress();
                break;
            case R.id.rl_coupon:
                presenter.selectCoupon();
                break;
            case R.id.rl_invoice:
                presenter.selectInvoice();
                break;
            case R.id.tv_flow:
                new DealStepDialog(this).show();
                break;
            case R.id.iv_why3:
                presenter.onExtraTipClick();
                break;
            case R.id.iv_why2:
            case R.id.iv_why1:
                presenter.onTipClick();
                break;
            case R.id.tv_pay_edit:
                presenter.editPayMode();
                break;
            case R.id.tv_hand:
                presenter.addManually();
                break;
        }
    }

    @Override
    public void showMiscInfo(OrderDetail.MiscellaneousInfo miscellaneousInfo) {
        if (miscellaneousInfo == null) {
            rl_extra.setVisibility(View.GONE);
        } else {
            rl_extra.setVisibility(View.VISIBLE);
            for (int i = 0; i < miscellaneousInfo.text.size(); i++) {
                switch (i) {
                    case 0:
                        tv1.setVisibility(View.VISIBLE);
                        setHtmlText(tv1, miscellaneousInfo.text.get(i));
                        break;
                    case 1:
                        tv2.setVisibility(View.VISIBLE);
                        setHtmlText(tv2, miscellaneousInfo.text.get(i));
                        break;
                    case 2:
                        tv3.setVisibility(View.VISIBLE);
                        setHtmlText(tv3, miscellaneousInfo.text.get(i));
                        break;
                    case 3:
                        tv4.setVisibility(View.VISIBLE);
                        setHtmlText(tv4, miscellaneousInfo.text.get(i));
                        break;
                    case 4:
                        tv5.setVisibility(View.VISIBLE);
                        setHtmlText(tv5, miscellaneousInfo.text.get(i));
                        break;
                }
            }

            for (int j = 5 - miscellaneousInfo.text.size(); j >= 0; j--) {
                switch (j) {
                    case 1:
                        tv5.setVisibility(View.GONE);
                        break;
                    case 2:
                        tv5.setVisibility(View.GONE);
                        tv4.setVisibility(View.GONE);
                        break;
                    case 3:
                        tv5.setVisibility(View.GONE);
                        tv4.setVisibility(View.GONE);
                        tv3.setVisibility(View.GONE);
                        break;
                    case 4:
                        tv5.setVisibility(View.GONE);
                        tv4.setVisibility(View.GONE);
                        tv3.setVisibility(View.GONE);
                        tv2.setVisibility(View.GONE);
                        break;
                    case 5:
                        tv5.setVisibility(View.GONE);
                        tv4.setVisibility(View.GONE);
                        tv3.setVisibility(View.GONE);
                        tv2.setVisibility(View.GONE);
                        tv1.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    @Override
    public void hideKeyboard() {
        tvAdd.setVisibility(View.GONE);
    }

    @Override
    public void setDiscountIndex(int index) {
        nbPercent.setCount(index);
    }

    @Override
    public void setButtonEnabled(boolean flag) {
        if (flag) {
            rlInvoice.setVisibility(View.GONE);
        } else {
            rlInvoice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setCheckedFlag(boolean flag) {
        if (flag) {
            rlCoupon.setVisibility(View.GONE);
        } else {
            rlCoupon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifyDataChanged() {
        new SubmitGuidePopup().show();
    }

    @Override
    public void setSelectedTab(int item) {
        String str = item + "天";
        tvDatefahuo.setText(str);
    }

    @Override
    public void setDeliveryType(int type) {
        switch (type) {
            case 0:
                cbBaoyou.setChecked(false);
                cbDaofu.setChecked(false);
                break;
            case 1:
                cbDaofu.setChecked(true);
                cbBaoyou.setChecked(false);
                break;
            case 2:
                cbDaofu.setChecked(false);
                cbBaoyou.setChecked(true);
                break;
        }
    }

    @Override
    public void setTitleText(String value) {
        tvPayText2.setText(value);
    }

    @Override
    public void showPayMode(final CalculateResult.PayModBean payModBean, double payPercent) {

        View dialogView = View.inflate(this, R.layout.deal_widget_pay_mod_edit, null);
        payModDialog = new Dialog(this);
        payModDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        payModDialog.setContentView(dialogView);

        final CheckBox cb1 = (CheckBox) dialogView.findViewById(R.id.cb1);
        final CheckBox cb2 = (CheckBox) dialogView.findViewById(R.id.cb2);

        // The title, remarks and initial checks are set only when mod_list has at least one entry.
        if (payModBean.mod_list != null && payModBean.mod_list.size() > 0) {
            ((TextView) dialogView.findViewById(R.id.tv_title)).setText(payModBean.title);

            CalculateResult.PayModBean.ModListBean mod1 = payModBean.mod_list.get(0);
            if (!TextUtils.isEmpty(mod1.remark)) {
                dialogView.findViewById(R.id.tv_bottom1).setVisibility(View.VISIBLE);
                ((TextView) dialogView.findViewById(R.id.tv_bottom1)).setText(mod1.remark);
            }

            if (payPercent == mod1.percent) {
                cb1.setChecked(true);
            } else {
                cb1.setChecked(false);
            }

            if (payModBean.mod_list.size() > 1) {
                CalculateResult.PayModBean.ModListBean mod2 = payModBean.mod_list.get(1);
                if (!TextUtils.isEmpty(mod2.remark)) {
                    dialogView.findViewById(R.id.tv_bottom2).setVisibility(View.VISIBLE);
                    ((TextView) dialogView.findViewById(R.id.tv_bottom2)).setText(mod2.remark);
                }
                if (payPercent == mod2.percent) {
                    cb2.setChecked(true);
                } else {
                    cb2.setChecked(false);
                }
            }
        }


        dialogView.findViewById(R.id.rl_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cb1.isChecked()) {
                    cb1.setChecked(true);
                    cb2.setChecked(false);
                    presenter.selectPayMode(payModBean.mod_list.get(0));
                }
                payModDialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.rl_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check stops a one-option list from selecting a second mode. The dialog
                // still closes.
                if (!cb2.isChecked() && payModBean.mod_list.size() > 1) {
                    cb2.setChecked(true);
                    cb1.setChecked(false);
                    presenter.selectPayMode(payModBean.mod_list.get(1));
                }
                payModDialog.dismiss();
            }
        });

        payModDialog.show();
    }

    /**
     * Popup menu shown under tvAdd with the tv_shop and tv_hand entries. Its binding class wires
     * both entries to this holder's onViewClicked.
     */
    class DialogViewHolder {

        @BindView(R.id.tv_shop) TextView tvShop;
        @BindView(R.id.tv_hand) TextView tvHand;

        public View rootView;
        public PopupWindow popupWindow;

        /**
         * Binding here attaches the click handlers. popupWindow stays null until show() runs.
         */
        DialogViewHolder() {
            rootView = getLayoutInflater().inflate(R.layout.popupwindow, null);
            ButterKnife.bind(this, rootView);
        }

        @OnClick({R.id.tv_shop, R.id.tv_hand})
        void onViewClicked(View view) {
            // Calls the activity's handler first, then closes the menu. The dismiss listener set
            // in show() restores the window alpha.
            SubmitOrderActivity.this.onViewClicked(view);
            popupWindow.dismiss();
        }

        void show() {

            // Dims the activity to 0.7 alpha while the 114dp by 74dp menu is open. The dismiss
            // listener sets it back to 1.0.
            WindowManager.LayoutParams lp = SubmitOrderActivity.this.getWindow().getAttributes();
            lp.alpha = 0.7f;

            SubmitOrderActivity.this.getWindow().setAttributes(lp);
            popupWindow = new PopupWindow(rootView, ScreenUtils.dp2px(SubmitOrderActivity.this, 114f), ScreenUtils.dp2px(SubmitOrderActivity.this, 74f));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = SubmitOrderActivity.this.getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    SubmitOrderActivity.this.getWindow().setAttributes(lp);
                }
            });
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.FilterPopwindowAnimStyle);
            popupWindow.setOutsideTouchable(false);
            popupWindow.update();
            popupWindow.showAsDropDown(tvAdd, 0, 0);
        }
    }

    /**
     * First of two guide overlays, anchored at anchorView. Dismissing it restores the alpha and
     * opens SubmitGuideTwoPopup.
     */
    private class SubmitGuidePopup {

        public View rootView;
        public PopupWindow popupWindow;

        SubmitGuidePopup() {
            rootView = getLayoutInflater().inflate(R.layout.deal_dialog_submit_guide, null);
            ButterKnife.bind(this, rootView);
        }

        void show() {
            WindowManager.LayoutParams lp = SubmitOrderActivity.this.getWindow().getAttributes();
            lp.alpha = 0.7f;
            SubmitOrderActivity.this.getWindow().setAttributes(lp);
            // Adds a dim-behind effect on top of the lowered alpha.
            SubmitOrderActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            // The final true makes the popup focusable from the moment it is built.
            popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //还原背景透明度
                    WindowManager.LayoutParams lp = SubmitOrderActivity.this.getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    SubmitOrderActivity.this.getWindow().setAttributes(lp);
                    // Chaining from this listener means the second guide appears only after the
                    // first one has closed.
                    new SubmitGuideTwoPopup().show();
                }
            });
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            //设置窗口动画
            popupWindow.setAnimationStyle(R.style.FilterPopwindowAnimStyle);
            //设置窗口之外的区域不可点击
            popupWindow.setOutsideTouchable(false);
            popupWindow.update();
            popupWindow.showAsDropDown(anchorView, 0, 0);
        }
    }

    /**
     * Second and last guide overlay. Dismissing it only restores the window alpha, which ends the
     * sequence.
     */
    private class SubmitGuideTwoPopup {

        public View rootView;
        public PopupWindow popupWindow;

        SubmitGuideTwoPopup() {
            rootView = getLayoutInflater().inflate(R.layout.deal_dialog_submit_guide2, null);
            ButterKnife.bind(this, rootView);
        }

        void show() {
            WindowManager.LayoutParams lp = SubmitOrderActivity.this.getWindow().getAttributes();
            lp.alpha = 0.7f;
            SubmitOrderActivity.this.getWindow().setAttributes(lp);

            popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //还原背景透明度
                    WindowManager.LayoutParams lp = SubmitOrderActivity.this.getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    SubmitOrderActivity.this.getWindow().setAttributes(lp);
                }
            });
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            //设置窗口动画
            popupWindow.setAnimationStyle(R.style.FilterPopwindowAnimStyle);
            //设置窗口之外的区域不可点击
            popupWindow.setOutsideTouchable(false);
            popupWindow.update();
            popupWindow.showAsDropDown(anchorView, 0, 0);
        }
    }
}
