/*
 * Shows an order's delivery address, totals, buyer and product lines, then lets the seller attach
 * at most one photo and enter a courier company, contact and tracking number to mark the order
 * shipped. The order detail is fetched by the order number from the intent and bound into views
 * prepared in setupViews. Pressing send uploads the selected photo first. Only after that upload
 * succeeds are the form fields copied into the shared shippingData and posted as JSON. A
 * successful post broadcasts the result with the list position the caller passed in, then closes
 * the screen.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.TradingOperationHelper;
import com.norvarel.lansarex.helper.image.util.ImageUploader;
import com.norvarel.lansarex.net.bean.deal.OrderDetail;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.deal.upload.ExpressShipUpload;
import com.norvarel.lansarex.net.bean.transaction.operationResponse.TradingOperationResponseData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.exception.base.ExceptionEnums;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.account.UserCardActivity;
import com.norvarel.lansarex.ui.adapter.deal.OrderProductDetailAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.base.whmbase.PublishBaseActivity;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.utils.DateUtils2;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.photopicker.activity.BGAPhotoPickerActivityNew;
import com.norvarel.photopicker.activity.BGAPhotoPickerPreviewActivity;
import com.norvarel.photopicker.widget.BGASortableNinePhotoLayout;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SendGoodsActivity extends PublishBaseActivity {


    @BindView(R.id.btn_send)
    Button btnSend;
    @BindView(R.id.tv_receiver)
    TextView tvReceiver;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.il_extra)
    View ilExtra;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_add)
    TextView tv_add;
    @BindView(R.id.issue_product_photolayout)
    BGASortableNinePhotoLayout photo_widget;
    @BindView(R.id.et_company)
    EditText etCompany;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_number)
    EditText etNumber;
    @BindView(R.id.iv_goline)
    ImageView iv_goline;
    @BindView(R.id.iv_logo)
    ImageView iv_logo;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_flow)
    TextView tv_flow;
    @BindView(R.id.listview1)
    RecyclerView listview1;
    @BindView(R.id.tv_sum)
    TextView tvSum;
    /**
     * Created once in initIntentData and refilled on every submit, so a retry after a failed
     * post overwrites each field.
     */
    private ExpressShipUpload shippingData;
    private String orderNumber;
    private List<OrderDetail.ProductListItem> productList;
    private OrderProductDetailAdapter productAdapter;
    /**
     * Index of the order in the caller's list, forwarded to the broadcast after shipping; it is -1
     * when the screen is started through launch, which puts no position extra.
     */
    private int position;

    /**
     * Request code for the photo picker; onActivityResult compares against this field explicitly
     * because its parameter of the same name shadows it.
     */
    public final int requestCode = 25929;

    /**
     * Use this when the caller needs the shipped order's list position back in the broadcast; both
     * starters use the "order_number" key that initIntentData reads.
     */
    public static void launchAtPosition(Context context, String orderNumber, int position) {
        Intent intent = new Intent(context, SendGoodsActivity.class);
        intent.putExtra("order_number", orderNumber);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    public static void launch(Context context, String orderNumber) {
        Intent intent = new Intent(context, SendGoodsActivity.class);
        intent.putExtra("order_number", orderNumber);
        context.startActivity(intent);
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        Intent intent = getIntent();
        // orderNumber is read once here and reused for both the detail fetch and the shipping
        // upload.
        orderNumber = intent.getStringExtra("order_number");
        position = intent.getIntExtra("position", -1);
        shippingData = new ExpressShipUpload();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_goods;
    }

    @Override
    protected void initData() {

        loadOrderDetail();
    }


    /**
     * 获取订单详情
     */
    private void loadOrderDetail() {
        // The overlay shown here is cleared in the success branch of handleResponse, after the
        // views are filled; the request itself completes asynchronously through the callback.
        setLoadingVisible(true);
        String url = UrlConstants.orderDetail;
        Map<String, String> params = new HashMap<>();
        params.put("order_number", orderNumber);
        // identity is the mode value from LocationHelper.getMode sent as a string;
        // uploadPhotosAndSubmit puts the same value into shippingData.identity.
        params.put("identity", String.valueOf(LocationHelper.getMode(this)));
        // The TypeToken captures the generic BaseResponseBean<OrderDetail> type so the callback
        // can deserialize the response with a typed data field.
        Type type = new TypeToken<BaseResponseBean<OrderDetail>>() {
        }.getType();
        HttpRequests.getWithParams(this, url, params, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object result, Call call, Response response) {
                // The callback hands over an untyped result, and the raw cast relies on the
                // TypeToken given to the constructor having produced a BaseResponseBean.
                handleResponse((BaseResponseBean) result, call, response);
            }

            public void handleResponse(BaseResponseBean<OrderDetail> response, Call call, Response response2) {
                // checkNull decides whether the payload is bound; when it reports true, the same
                // onDataOrNetError path runs with a DATA_NULL exception, so the user sees that
                // error's message as a toast.
                if (!response.data.checkNull()) {
                    bindOrderDetail(response.data);
                    setLoadingVisible(false);
                } else {
                    onDataOrNetError(new ApiException(ExceptionEnums.DATA_NULL));
                }
            }

            @Override
            public void onDataOrNetError(ApiException exception) {
                setSubmitEnabled(true);
                ToastUtils.show(exception.getError().getErrorMessage());
            }
        });
    }

    /**
     * Needs productList and productAdapter from setupViews, which are null before it
     * runs. Products are appended, so a second call would list each one twice.
     */
    private void bindOrderDetail(final OrderDetail detail) {

        bindDeliveryAddress(detail.delivery_address);

        // Example: style_amount 2 and amount 5 display as "共2款5件".
        setTextSafely(tvCount, "共" + detail.total.style_amount + "款" + detail.total.amount + "件");
        // total_discount_price goes through Double.valueOf and DateUtils2.formatDecimal, and
        // price_unit is placed in front of the result.
        setTextSafely(tvSum, detail.total.price_unit + DateUtils2.formatDecimal(Double.valueOf(detail.total.total_discount_price)));

        setTextSafely(tvName, detail.buyer_info.user_name);
        // This replaces the listener the view binding set on tv_name, so after a successful load a
        // tap opens the buyer's card instead of reaching onViewClicked.
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCardActivity.start(SendGoodsActivity.this, detail.buyer_info.acc_id);
            }
        });
        productList.addAll(detail.product_list);
        productAdapter.notifyDataSetChanged();
    }

    private void bindDeliveryAddress(OrderDetail.DeliveryAddress deliveryAddress) {
        // A missing address is only logged, and the receiver, address and phone views keep their
        // layout defaults.
        if (deliveryAddress != null) {
            setTextSafely(tvReceiver, deliveryAddress.consignee_name);
            setTextSafely(tvAddress, deliveryAddress.region + " " + deliveryAddress.address_detail);
            setTextSafely(tvPhone, deliveryAddress.contact_info);
        } else {
            LogUtils.error("dev", "地址为空");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result under the picker's own code is applied, and the returned path
        // list is handed to the grid.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            ArrayList<String> list = BGAPhotoPickerActivityNew.getSelectedImages(data);
            photo_widget.setData(list);
        }
    }

    @Override
    protected void setupViews() {
        setTitleBar(R.id.tv_title, "发货", R.id.iv_back);
        setLoadingConfig(R.id.rl_content, "正在加载订单信息");
        initStateWidget(R.id.widget_state);

        ilExtra.setVisibility(View.GONE);
        // The list is created here and shared by reference with the adapter, so bindOrderDetail
        // can fill it in place and only needs to call notifyDataSetChanged.
        productList = new ArrayList<>();

        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        listview1.setLayoutManager(manager);
        listview1.setItemAnimator(new DefaultItemAnimator());
        listview1.setHasFixedSize(true);
        // Nested scrolling is disabled so that the product list does not scroll separately from
        // the page that holds it.
        listview1.setNestedScrollingEnabled(false);
        productAdapter = new OrderProductDetailAdapter(this, productList);
        listview1.setAdapter(productAdapter);


        tv_add.setVisibility(View.GONE);
        iv_goline.setVisibility(View.GONE);
        iv_logo.setVisibility(View.GONE);
        photo_widget.setIsSortable(true);
        // The limit is one photo; the same getMaxItemCount value is passed to the picker and to
        // the preview.
        photo_widget.setMaxItemCount(1);
        photo_widget.init(this);
        tv_flow.setVisibility(View.GONE);
        photo_widget.setDelegate(new BGASortableNinePhotoLayout.Delegate() {
            @Override
            public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
                openPhotoPicker();
            }

            @Override
            public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
                photo_widget.removeItem(position);
            }

            @Override
            public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                          String model, ArrayList<String> models) {
                // Opens the preview at the tapped index, with the current paths passed as both the
                // full list and the selected list, under request code 22.
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(SendGoodsActivity.this,

                        photo_widget.getMaxItemCount(), models, models, position, false), 22);
            }
        });

    }

    private void openPhotoPicker() {
        // The picker is started only from onGranted; onDenied does nothing, so the current photos
        // stay as they are.
        setCallback(new NormalBaseActivity.PermissionGrantCallback() {
            @Override
            public void onGranted() {
                File file = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "ShopApp" + File.separator + "mine" + File.separator + "photo");
                // The current paths go to the picker as already selected, and its result returns
                // to onActivityResult under requestCode.
                startActivityForResult(BGAPhotoPickerActivityNew.newIntent(SendGoodsActivity.this,
                        file,
                        photo_widget.getMaxItemCount(),
                        photo_widget.getData(),
                        false), requestCode);
            }

            @Override
            public void onDenied() {

            }
        });
    }

    @OnClick({R.id.btn_send, R.id.tv_name})
    public void onViewClicked(View view) {
        // The binding also routes tv_name here, but there is no case for it, so those taps do
        // nothing until bindOrderDetail installs its own listener.
        switch (view.getId()) {
            case R.id.btn_send:
                uploadPhotosAndSubmit();
                break;
        }
    }

    /**
     * 上传图片再提交
     */
    private void uploadPhotosAndSubmit() {
        showTip("正在上传");
        // Photos are uploaded first, and the form fields are read only inside onUploadSucceeded,
        // so the values sent are those present when the upload finishes.
        final ImageUploader uploader = new ImageUploader(this);
        uploader.uploadImages(photo_widget.getData(), new ImageUploader.UploadCallback() {
            @Override
            public void onUploadSucceeded(Map<String, String> resultMap) {
                // extractValues combines the widget's local paths with resultMap to build the list
                // stored as express_image.
                final List<String> images = uploader.extractValues(photo_widget.getData(), resultMap, "");
                shippingData.express_company = etCompany.getText().toString().trim();
                shippingData.express_contact = etPhone.getText().toString().trim();
                shippingData.identity = LocationHelper.getMode(SendGoodsActivity.this);
                shippingData.express_image = images;
                shippingData.order_number = orderNumber;
                shippingData.tracking_number = etNumber.getText().toString().trim();
                postShipping(shippingData);
            }

            @Override
            public void onUploadFailed() {
                // On failure nothing is posted and the typed form stays, so pressing send again
                // restarts from the upload.
                dismissTipDialog();
                ToastUtils.show("上传图片失败");
            }
        });
    }

    /**
     * 上传快递信息
     *
     * @param data 数据
     */
    private void postShipping(ExpressShipUpload data) {
        // verity decides whether the post happens; when it returns false, only the upload tip is
        // dismissed here.
        if (data.verity()) {
            Type type = new TypeToken<BaseResponseBean<TradingOperationResponseData>>() {
            }.getType();
            String url = UrlConstants.deliver;
            // The upload is wrapped in ActionRequest and serialized with Gson, so the body is a
            // JSON object whose data field holds the shipping fields.
            ActionRequest<ExpressShipUpload> request = new ActionRequest<>();
            request.data = data;
            String params = new Gson().toJson(request);
            HttpRequests.postUrl(this, url, params, new ExceptionCallback(type) {
                @Override
                public void onSuccess(Object result, Call call, Response response) {
                    handleResponse((BaseResponseBean) result, call, response);
                }

                public void handleResponse(BaseResponseBean<TradingOperationResponseData> response, Call call, Response response2) {
                    ToastUtils.show("发货成功");
                    // Broadcasts the server's operation result together with the intent's position
                    // (-1 if none was given), then finishes the screen.
                    TradingOperationHelper.broadcastOperation(SendGoodsActivity.this, response.data, position);
                    finish();
                }

                @Override
                public void onDataOrNetError(ApiException exception) {
                    // The screen stays open after an error, so the user can edit and send again,
                    // and shippingData is refilled on that retry.
                    ToastUtils.show(exception.getError().getErrorMessage());
                    dismissTipDialog();
                }
            });
        } else {
            dismissTipDialog();
        }
    }
}
