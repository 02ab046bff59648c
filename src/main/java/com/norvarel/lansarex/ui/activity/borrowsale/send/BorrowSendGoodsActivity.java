/*
 * Lets the seller ship a borrow-sale order. It loads the delivery address, product rows and totals
 * for one order number, then takes a courier company, phone, tracking number and at most one
 * photo. Loaded data goes from a GET on the deliver URL into goodsList and the address and total
 * views. The send button uploads the photo, and the upload callback fills the shared sendRequest
 * from the form and posts it to the same URL. On success it broadcasts the order number, opens the
 * shipped-order detail screen and finishes.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.BsOperationRequestHelper;
import com.norvarel.lansarex.helper.image.util.ImageUploader;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSendGoods;
import com.norvarel.lansarex.net.bean.borrowsale.upload.ExpressOrderUpload;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.transaction.operationResponse.TradingOperationResponseData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrowsale.send.adapter.BorrowSendGoodsAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.base.whmbase.PublishBaseActivity;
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

/**
 * 借卖-卖家发货
 */
public class BorrowSendGoodsActivity extends PublishBaseActivity {
    @BindView(R.id.issue_product_photolayout)
    BGASortableNinePhotoLayout photo_widget;
    @BindView(R.id.tv_receiver)
    TextView tvReceiver;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.listview1)
    RecyclerView listview1;
    @BindView(R.id.et_company)
    EditText etCompany;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_number)
    EditText etNumber;
    @BindView(R.id.btn_send)
    Button btnSend;
    @BindView(R.id.tv_sum)
    TextView tvSum;
    private String orderNumber;
    private int position;
    /**
     * Request code for the photo picker; the requestCode parameter of onActivityResult shadows
     * this field, so the check there compares against this.requestCode.
     */
    public final int requestCode = 25929;
    private BorrowSendGoodsAdapter adapter;
    /**
     * One upload object is kept for the activity's whole life, and each send overwrites its
     * fields, so a resend after a failure reuses it with fresh form values.
     */
    private ExpressOrderUpload sendRequest;
    private List<BorrowSendGoods.ProductInfoBean> goodsList;

    /**
     * Only order_number is put, so a screen launched through here always reads position as -1 in
     * initIntentData.
     */
    public static void start(Context context, String orderNumber) {
        Intent intent = new Intent(context, BorrowSendGoodsActivity.class);
        intent.putExtra("order_number", orderNumber);
        context.startActivity(intent);
    }
    @Override
    protected void initIntentData() {
        super.initIntentData();
        Intent intent = getIntent();
        orderNumber = intent.getStringExtra("order_number");
        position = intent.getIntExtra("position", -1);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_borrow_send_goods;
    }

    @Override
    protected void initData() {
        loadSendGoods();
    }

    private void loadSendGoods() {

        // Both callbacks below hide the loading view again; the error path also re-enables submit
        // and shows the server or network message.
        setLoadingVisible(true);
        String url = UrlConstants.dsDeliver;
        Map<String, String> params = new HashMap<>();
        params.put("order_number", orderNumber);
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so the callback
        // can parse data into a typed BorrowSendGoods bean.
        Type type = new TypeToken<BaseResponseBean<BorrowSendGoods>>() {
        }.getType();
        HttpRequests.getWithParams(this, url, params, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object result, Call call, Response response) {
                // The raw result is cast and handed to the typed handler; the cast is unchecked
                // and depends on the type given to the callback.
                handleSuccess((BaseResponseBean) result, call, response);
            }

            public void handleSuccess(BaseResponseBean<BorrowSendGoods> response, Call call, Response response2) {
                BorrowSendGoods data = response.data;
                // showGoods runs before the loading view is hidden, so rows and totals are already
                // in place when the content appears.
                BorrowSendGoodsActivity.this.showGoods(data);
                BorrowSendGoodsActivity.this.setLoadingVisible(false);
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                BorrowSendGoodsActivity.this.setLoadingVisible(false);
                BorrowSendGoodsActivity.this.setSubmitEnabled(true);
                ToastUtils.show(error.getError().getMessage());
            }
        });
    }

    /**
     * goodsList and adapter must already exist from setupViews. Rows are appended to
     * whatever the list already holds.
     */
    private void showGoods(BorrowSendGoods data) {
        BorrowSendGoods.DeliverAddressBean address = data.deliver_address;
        showAddress(address);
        List<BorrowSendGoods.ProductInfoBean> list = data.product_info;
        // product_info must be non-null or addAll throws; an empty list adds no rows, but the
        // adapter is still refreshed.
        goodsList.addAll(list);
        adapter.notifyDataSetChanged();
        // Builds the summary from total_info, which must be non-null: for example, style_amount 2,
        // amount 5 and total 99 give 订单金额 共2款5件 合计￥99.
        setTextSafely(tvSum, "订单金额"+" "+"共"+data.total_info.style_amount+"款"+data.total_info.amount+"件"
        +" "+"合计￥"+data.total_info.total);
    }

    private void showAddress(BorrowSendGoods.DeliverAddressBean deliverAddress) {
        // A missing address leaves the three address views at their layout text and is only
        // logged.
        if (deliverAddress!=null){
            setTextSafely(tvReceiver,deliverAddress.name);
            setTextSafely(tvAddress,deliverAddress.region+" "+deliverAddress.address);
            setTextSafely(tvPhone,deliverAddress.contact);
        }else {
            LogUtils.error("wang","地址为空");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the picker replaces the photos; cancelled picks and
        // results from the preview started with request 22 fall through to super, so the grid
        // stays as it was.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            ArrayList<String> arrayList = BGAPhotoPickerActivityNew.getSelectedImages(data);
            photo_widget.setData(arrayList);
        }
    }

    @Override
    protected void setupViews() {
        setTitleBar(R.id.tv_title, "发货", R.id.iv_back);
        setLoadingConfig(R.id.rl_content, "正在加载订单信息");
        initStateWidget(R.id.widget_state);

        photo_widget.setIsSortable(true);
        // Limits the form to one shipping photo; the picker and the preview both read this limit
        // back through getMaxItemCount.
        photo_widget.setMaxItemCount(1);

        photo_widget.init(this);
        // sendRequest and goodsList are created here, and goodsList is handed to the adapter;
        // showGoods fills it later and then notifies the adapter.
        sendRequest = new ExpressOrderUpload();
        goodsList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);

        listview1.setLayoutManager(linearLayoutManager);
        listview1.setItemAnimator(new DefaultItemAnimator());
        listview1.setHasFixedSize(true);
        listview1.setNestedScrollingEnabled(false);
        adapter = new BorrowSendGoodsAdapter(this, goodsList);
        listview1.setAdapter(adapter);
        // Tapping the add tile goes through the permission check to the picker, deleting removes
        // the item from the grid only, and tapping a photo opens the preview.
        photo_widget.setDelegate(new BGASortableNinePhotoLayout.Delegate() {
            @Override
            public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout helper, View view, int position, ArrayList<String> models) {
                choosePhotos();
            }

            @Override
            public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout helper, View view, int position, String model, ArrayList<String> models) {
                photo_widget.removeItem(position);

            }

            @Override
            public void onClickNinePhotoItem(BGASortableNinePhotoLayout helper, View view, int position, String model, ArrayList<String> models) {
                Intent intent = BGAPhotoPickerPreviewActivity.newIntent(BorrowSendGoodsActivity.this, photo_widget.getMaxItemCount(), models, models, position, false);
                // The preview uses request code 22, which onActivityResult does not handle, so no
                // result from it is applied to the grid here.
                startActivityForResult(intent, 22);
            }
        });
    }

    /**
     * The picker opens only after the permission callback grants access, and nothing happens on
     * denial. New photos are saved under LansaRex/mine/photo on external storage, and the
     * current selection is passed in.
     */
    private void choosePhotos() {
        setCallback(new NormalBaseActivity.PermissionGrantCallback() {
            @Override
            public void onGranted() {
                File savedDir = new File(Environment.getExternalStorageDirectory() + File.separator +
                    "LansaRex" + File.separator + "mine" + File.separator + "photo");
                Intent intent = BGAPhotoPickerActivityNew.newIntent(BorrowSendGoodsActivity.this, savedDir,
                    photo_widget.getMaxItemCount(), photo_widget.getData(), false);
                startActivityForResult(intent, requestCode);
            }

            @Override
            public void onDenied() {

            }
        });
    }
    @OnClick(R.id.btn_send)
    public void onViewClicked(View view) {
        // Only the send button is bound to this handler, so the switch has a single case.
        switch (view.getId()) {
            case R.id.btn_send:
                uploadPhotosAndSubmit();
                break;
        }
    }

    private void uploadPhotosAndSubmit() {
        // The tip dialog stays up through both the upload and the post; it is dismissed on either
        // failure.
        showTip("正在上传");
        final ImageUploader uploader = new ImageUploader(this);
        uploader.uploadImages(photo_widget.getData(), new ImageUploader.UploadCallback() {
            @Override
            public void onUploadSucceeded(Map<String, String> dataMap) {
                // Gives express_image as the uploaded URLs from dataMap, taken for each local path
                // in the grid's current order.
                List<String> picUrlsList = uploader.extractValues(photo_widget.getData(), dataMap,
                    "");
                // The form values are read only after the upload succeeds, so edits made during
                // the upload are included in the shipment.
                sendRequest.express.express_company = etCompany.getText().toString().trim();
                sendRequest.express.express_contact = etPhone.getText().toString().trim();
                // express must already exist on the ExpressOrderUpload built in setupViews,
                // because this code writes into it without creating it.
                sendRequest.express.express_image = picUrlsList;
                sendRequest.order_number = orderNumber;
                sendRequest.express.tracking_number = etNumber.getText().toString().trim();
                submitOrder(sendRequest);
            }

            @Override
            public void onUploadFailed() {
                dismissTipDialog();
                ToastUtils.show("上传图片失败");
            }
        });
    }
    private void submitOrder(ExpressOrderUpload sendRequest) {
        ActionRequest<ExpressOrderUpload> request;
        Type type = new TypeToken<BaseResponseBean<TradingOperationResponseData>>() {
        }.getType();

        String url = UrlConstants.dsDeliver;
        // Wraps the shipment in ActionRequest.data and posts it as JSON to the same deliver URL
        // the screen loaded from; a POST here and a GET there tell the two calls apart.
        request = new ActionRequest<>();
        request.data = sendRequest;
        HttpRequests.postUrl(this, url, new Gson().toJson(request), new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object result, Call call, Response response) {
                handleSuccess((BaseResponseBean) result, call, response);
            }

            public void handleSuccess(BaseResponseBean<TradingOperationResponseData> response, Call call, Response response2) {
                ToastUtils.show("发货成功");
                // Broadcasts this order number through the order-deleted helper with an empty
                // second argument, before the detail screen opens and this activity finishes.
                BsOperationRequestHelper.broadcastOrderDeleted(BorrowSendGoodsActivity.this, orderNumber,"");
                //跳发货详情
                SendOrderDetailActivity.launchWithIdentity(BorrowSendGoodsActivity.this, orderNumber);
                BorrowSendGoodsActivity.this.finish();
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                // On failure the form stays open with its values and photo, so pressing send again
                // uploads the photo again and makes a new post.
                ToastUtils.show(error.getError().getMessage());
                BorrowSendGoodsActivity.this.dismissTipDialog();
            }
        });
    }
}
