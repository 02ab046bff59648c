/*
 * Shows the goods inspection sheet for one order and lets the user create it, review it, pass it
 * or edit and resubmit it, depending on the State passed in at launch. The static launchers pack
 * the state, order number and list position into a Bundle. initIntentData reads them back,
 * setupViews builds the photo and video grids and applies the state, and initData loads an
 * existing sheet for the two preview states. The bottom bar sends each state to its own request: a
 * new sheet, a pass confirmation or an update. Each successful request broadcasts the result with
 * the position and closes the screen. urlMap is written by the video broadcast receiver and by
 * showCheckList, and getVideoUrls reads it when building a submission.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.ApiConfig;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.TradingOperationHelper;
import com.norvarel.lansarex.helper.image.util.ImageUploader;
import com.norvarel.lansarex.net.bean.deal.CheckList;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.deal.upload.QualityInspectionUpload;
import com.norvarel.lansarex.net.bean.transaction.operationResponse.TradingOperationResponseData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.recommend.RecommendImageDetailActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.utils.DateUtils2;
import com.norvarel.lansarex.utils.LocationHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.photopicker.activity.BGAPhotoPickerActivityNew;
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
 * Uses inherited helpers for tip dialogs, the loading view, permission prompts and view lookup, so
 * those behaviours live in the base activity chain.
 */
public class CheckGoodsListActivity extends NormalBaseActivity {

    /**
     * The four check boxes become the pass flags of a submission (1 when checked, 0 otherwise). A
     * loaded sheet checks a box only when its field equals exactly 1; cbSize is paired with the
     * appearance field.
     */
    @BindView(R.id.cb_count)
    CheckBox cbCount;
    //材质
    @BindView(R.id.cb_caizhi)
    CheckBox cbCaizhi;
    //尺寸
    @BindView(R.id.cb_size)
    CheckBox cbSize;
    //包装
    @BindView(R.id.cb_pack)
    CheckBox cbPack;


    //备注
    @BindView(R.id.et_remark)
    EditText etRemark;

    //验货地点
    @BindView(R.id.tv_location)
    TextView tvLocation;
    //验货时间
    @BindView(R.id.tv_time)
    TextView tvTime;
    /**
     * Not bound by ButterKnife: initPhotoLayouts assigns both grids, so they stay null until
     * setupViews has run, and the receiver and updateViewByState depend on them.
     */
    private BGASortableNinePhotoLayout photoLayout;
    private BGASortableNinePhotoLayout videoLayout;
    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.rl_remark)
    RelativeLayout rl_remark;

    /**
     * Stays -1 unless a launcher supplied it; it is handed back unchanged in every success
     * broadcast.
     */
    private int position = -1;
    /**
     * Created in setupViews and reused for the activity's lifetime. The location callback and
     * Uplad's time stamp fill parts of it before the submit methods overwrite the rest.
     */
    private QualityInspectionUpload uploadData;
    public int pendingCount = 0;
    /**
     * onActivityResult compares against this code to recognise results from the photo picker.
     */
    private int photoRequestCode = 0x1111;
    private int videoRequestCode = 0x2222;
    /**
     * Maps each entry shown in videoLayout to the value sent to the server. Captured videos are
     * keyed by local path and loaded ones by display URL. getVideoUrls looks up every entry, so
     * an entry missing here becomes null in video_collections.
     */
    private Map<String, String> urlMap;
    /**
     * Null until loadCheckList succeeds. switchToEdit refuses to enter Edit without it, because
     * the Edit submit path reads its picture base URL and address.
     */
    private CheckList checkList;
    /**
     * Read by initData, updateViewByState, submitByState and showCheckList; only switchToEdit
     * changes it after launch.
     */
    private State state;

    /**
     * Serialized into the launch Bundle. Priview_Buyer and Priview_Selfer both carry 3, so code
     * tells them apart only by constant identity, never by value.
     */
    public enum State {
        Uplad(1), Edit(2), Priview_Buyer(3), Priview_Selfer(3);
        private int value = 0;

        State(int status) {
            value = status;
        }
    }

    private String orderNum;

    /**
     * The action must match the filter in registerSignalReceiver. The local path goes on screen,
     * and the network path is stored under it so getVideoUrls can send the network address.
     */
    private BroadcastReceiver signalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with no action is ignored rather than compared.
            if (intent.getAction() != null) {
                if ("com.norvarel.lansarex.ui.activity.deal.CheckGoodsListActivity.SINGAL".equals(intent.getAction())) {
                    String video_path = intent.getStringExtra("data");//本地视频地址
                    String net_path = intent.getStringExtra("net_data");//网络视频地址
                    // The current grid list is appended to and passed back through setData, so the
                    // new video appears after the existing ones.
                    ArrayList<String> urls = videoLayout.getData();
                    urlMap.put(video_path, net_path);

                    urls.add(video_path);
                    videoLayout.setData(urls);
                }
            }
        }
    };

    /**
     * A Handler built without a Looper binds to the thread that constructs the activity. Messages
     * sent from network or location callbacks therefore touch views on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // What 3 means: a failed submission. The dialog closes, the message is shown (with
                // generic text if it is empty), and HttpRequests is re-initialized against this
                // activity.
                case 3:
                    dismissTipDialog();
                    String obj = (String) msg.obj;
                    ToastUtils.show(TextUtils.isEmpty(obj) ? "出现未知错误" : obj);
                    HttpRequests.initialize(CheckGoodsListActivity.this);
                    break;
                // What 4 means: a resolved address from requestLocation, shown in the location
                // field.
                case 4:
                    obj = (String) msg.obj;
                    tvLocation.setText(obj);
                    break;
            }

        }
    };

    /**
     * Every launcher packs its extras into one Bundle under "value". initIntentData reads the
     * same keys back, so keys and types must stay in step.
     */
    public static void startUpload(Context context, String orderNum, int position) {
        Intent intent = new Intent(context, CheckGoodsListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("state", State.Uplad);
        bundle.putString("order_num", orderNum);
        bundle.putInt("identity", 1);
        bundle.putInt("position", position);
        intent.putExtra("value", bundle);
        context.startActivity(intent);
    }


    /**
     * Same as startPreviewBuyer, but also puts an int under "clickable" in the Bundle.
     */
    public static void startPreviewClickable(Context context, String orderNum, int position, int clickAble) {
        Intent intent = new Intent(context, CheckGoodsListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("state", State.Priview_Buyer);
        bundle.putString("order_num", orderNum);
        bundle.putInt("identity", 0);
        bundle.putInt("position", position);
        bundle.putInt("clickable", clickAble);
        intent.putExtra("value", bundle);
        context.startActivity(intent);

    }

    /**
     * Opens an existing sheet in buyer review with identity 0; the bottom bar here confirms the
     * inspection passed.
     */
    public static void startPreviewBuyer(Context context, String orderNum, int position) {
        Intent intent = new Intent(context, CheckGoodsListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("state", State.Priview_Buyer);
        bundle.putString("order_num", orderNum);
        bundle.putInt("identity", 0);
        bundle.putInt("position", position);
        intent.putExtra("value", bundle);
        context.startActivity(intent);
    }


    /**
     * Opens an existing sheet in seller review with identity 1; only the edit link is offered.
     */
    public static void startPreviewSelfer(Context context, String orderNum, int position) {
        Intent intent = new Intent(context, CheckGoodsListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("state", State.Priview_Selfer);
        bundle.putString("order_num", orderNum);
        bundle.putInt("identity", 1);
        bundle.putInt("position", position);
        intent.putExtra("value", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        Intent intent = getIntent();
        // getBundleExtra returns null when the activity is started without one of the launchers,
        // and the next line would then throw NullPointerException.
        Bundle value = intent.getBundleExtra("value");
        orderNum = value.getString("order_num");
        value.getInt("identity");
        // A null state here would make every later switch on state throw NullPointerException.
        state = (State) value.getSerializable("state");
        position = value.getInt("position", -1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_goods_list;
    }

    @Override
    protected void initData() {
        // Must exist before loadCheckList's response or a video broadcast writes into it.
        urlMap = new HashMap<String, String>();
        Map<String, String> stringStringMap = new HashMap<>();

        // Only the preview states fetch a sheet; Uplad starts empty, and Edit is reached later
        // through switchToEdit rather than at launch.
        switch (state) {
            case Uplad:
                break;
            case Edit:
                break;
            case Priview_Buyer://预览，后面传入访问参数
                loadCheckList(orderNum);
                break;
            case Priview_Selfer:
                loadCheckList(orderNum);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration made in initPhotoLayouts, so the local broadcast manager keeps
        // no reference to this activity after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(signalReceiver);
        super.onDestroy();
    }

    /**
     * A LocalBroadcastManager registration only receives broadcasts sent inside this app process.
     * The action string has to match the check in onReceive exactly.
     */
    private void registerSignalReceiver() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norvarel.lansarex.ui.activity.deal.CheckGoodsListActivity.SINGAL");
        manager.registerReceiver(signalReceiver, filter);
    }

    @Override
    protected void setupViews() {
        setTitleBar(R.id.tv_title, "验货单", R.id.iv_back);
        setLoadingConfig(R.id.rl_content, "正在加载验货单");
        initStateWidget(R.id.widget_state);
        // uploadData must exist before updateViewByState, because the Uplad branch writes
        // examine_time into it.
        uploadData = new QualityInspectionUpload();
        // Runs before updateViewByState, which calls setters on both grids.
        initPhotoLayouts();
        updateViewByState();


    }

    /**
     * Sets, for each state, whether the grids accept additions and deletions, whether the bottom
     * bar or edit link shows, its text, and whether the remark and check boxes accept input. The
     * remark row is forced visible first; showCheckList may hide it again when the loaded remark
     * is empty.
     */
    private void updateViewByState() {
        rl_remark.setVisibility(View.VISIBLE);
        switch (state) {
            // Uplad stamps the current time and starts the location request; it leaves the grids'
            // delete setting as the layouts already had it.
            case Uplad:
                photoLayout.setIsPlusSwitchOpened(true);
                videoLayout.setIsPlusSwitchOpened(true);
                rlBottom.setVisibility(View.VISIBLE);
                tvEdit.setVisibility(View.GONE);
                uploadData.examine_time = DateUtils2.currentTimeMillis();
                tvTime.setText(DateUtils2.formatTimestamp(uploadData.examine_time));
                setEditTextEditable(etRemark, true);//设置EditText为可编辑
                tvText.setText("上传验货单");
                setCheckboxesEnabled(true);
                getLocationPermission();
                break;
            case Priview_Buyer:
                photoLayout.setIsPlusSwitchOpened(false);
                videoLayout.setIsPlusSwitchOpened(false);
                photoLayout.setDeleteEnable(false);
                videoLayout.setDeleteEnable(false);
                rlBottom.setVisibility(View.VISIBLE);
                tvEdit.setVisibility(View.GONE);
                tvText.setText("货品无误，通过验货");
                setEditTextEditable(etRemark, false);//设置EditText为不可编辑
                setCheckboxesEnabled(false);
                break;
            // The seller sees no bottom bar and only the edit link; showCheckList hides that link
            // again once the sheet has passed.
            case Priview_Selfer:
                setEditTextEditable(etRemark, false);//设置EditText为不可编辑
                photoLayout.setIsPlusSwitchOpened(false);
                videoLayout.setIsPlusSwitchOpened(false);
                photoLayout.setDeleteEnable(false);
                videoLayout.setDeleteEnable(false);
                tvEdit.setVisibility(View.VISIBLE);
                tvText.setText("");
                rlBottom.setVisibility(View.GONE);
                setCheckboxesEnabled(false);
                break;
            // Reached only from seller preview through switchToEdit, so the loaded photos, videos
            // and remark stay in place and become editable.
            case Edit:
                setEditTextEditable(etRemark, true);//设置EditText为可编辑
                tvEdit.setVisibility(View.GONE);
                photoLayout.setDeleteEnable(true);
                videoLayout.setDeleteEnable(true);
                photoLayout.setIsPlusSwitchOpened(true);
                videoLayout.setIsPlusSwitchOpened(true);
                rlBottom.setVisibility(View.VISIBLE);
                tvText.setText("重新提交");
                setCheckboxesEnabled(true);
                break;
        }
    }

    private void getLocationPermission() {

        LogUtils.debug("wang", "getLocationPermission");
        // On denial nothing is requested, so the location text and the coordinates and address in
        // uploadData stay unset.
        requestLocationPermission("获取位置权限", new PermissionGrantCallback() {

            @Override
            public void onGranted() {
                requestLocation();
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * Disabling the boxes keeps their checked state; only user toggling is blocked.
     */
    public void setCheckboxesEnabled(boolean enable) {
        cbCount.setEnabled(enable);
        cbSize.setEnabled(enable);
        cbPack.setEnabled(enable);
        cbCaizhi.setEnabled(enable);
    }

    private void initPhotoLayouts() {
        photoLayout = (BGASortableNinePhotoLayout) findViewTyped(R.id.widget_photo);
        photoLayout.setIsSortable(true);
        // At most 10 photos; the same limit is passed to the picker together with the current
        // selection.
        photoLayout.setMaxItemCount(10);
        photoLayout.init(this);
        photoLayout.setDelegate(new BGASortableNinePhotoLayout.Delegate() {
            @Override
            public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
                // The picker is launched from the granted branch of the callback handed to
                // setCallback; denial does nothing.
                setCallback(new PermissionGrantCallback() {
                    @Override
                    public void onGranted() {
                        // Photos taken from inside the picker are stored in this directory under
                        // external storage.
                        File takePhotoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "ExampleApp" + File.separator + "mine" + File.separator + "photo");
                        startActivityForResult(BGAPhotoPickerActivityNew.newIntent(CheckGoodsListActivity.this,
                                takePhotoDir, photoLayout.getMaxItemCount(), photoLayout.getData(), false),
                                photoRequestCode);
                    }

                    @Override
                    public void onDenied() {


                    }
                });
            }

            @Override
            public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
                // Deleting from a grid changes only the local list; the server copy changes only
                // on the next submission.
                photoLayout.removeItem(position);
            }

            @Override
            public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
                // Opens the full-screen viewer at the tapped index over the whole current photo
                // list.
                RecommendImageDetailActivity.startWithUrls(CheckGoodsListActivity.this, position, photoLayout.getData());
            }
        });

        // Videos have no request code path: ShotVedioActivity is started without a result, and
        // captured videos enter the grid through signalReceiver, registered at the end of this
        // method.
        videoLayout = (BGASortableNinePhotoLayout) findViewById(R.id.widget_vedio);
        videoLayout.setIsSortable(true);
        videoLayout.setDelegate(new BGASortableNinePhotoLayout.Delegate() {
            @Override
            public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {

                String hint = "拍摄视频需要以下权限:\n\n" +
                        "①.访问您设备的存储空间\n\n" +
                        "②.访问您设备的拍照权限";

                requestRecordPermission(hint, new PermissionGrantCallback() {
                    @Override
                    public void onGranted() {
                        ShotVedioActivity.launch((Context) CheckGoodsListActivity.this);
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.show("您拒绝了「拍摄视频」所需要的相关权限!");
                    }
                });

            }

            @Override
            public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
                videoLayout.removeItem(position);
            }

            @Override
            public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
                String url = videoLayout.getData().get(position);
                // Only URLs from the media host prefix are rewritten; local paths from fresh
                // captures go to the player unchanged. For a 1080x1920 screen the URL becomes http
                // with the suffix "?avvod/m3u8/s/1080x1920". The thumbnail parameters that
                // showCheckList appended are then removed from wherever they sit. String.replace
                // changes every "https" in the URL, not just the scheme.
                if (url.contains("https://i.media-host.example/")) {
                    int videoListWidth = ScreenUtils.getScreenWidth(CheckGoodsListActivity.this);
                    int videoListHeight = ScreenUtils.getScreenHeight(CheckGoodsListActivity.this);
                    String params = "?avvod/m3u8/s/" + videoListWidth + "x" + videoListHeight;
                    url = url.replace("https", "http") + params;
                    url = url.replace(ApiConfig.imageThumbnailParams, "");
                }

                LogUtils.debug("wang", "path:" + url);
                VideoPreviewActivity.start(CheckGoodsListActivity.this, url);

            }
        });
        // Video mode and the limit of 4 are set before init, matching the order used for the photo
        // grid, where setMaxItemCount also precedes init.
        videoLayout.setMaxItemCount(4);
        videoLayout.setIsVideo(true);
        videoLayout.init(this);
        registerSignalReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks return early, so the current photo list is kept.
        if (resultCode != RESULT_OK) {
            return;
        } else if (requestCode == photoRequestCode) {//选择图片
            ArrayList<String> strings = BGAPhotoPickerActivityNew.getSelectedImages(data);
            // The picker's selection replaces the whole photo list; it does not add to it.
            photoLayout.setData(strings);
        }
    }


    /**
     * Priview_Selfer falls to default and does nothing; its bottom bar is hidden anyway.
     */
    private void submitByState() {
        switch (state) {
            case Uplad:
                uploadAndSubmit();
                break;
            case Priview_Buyer:
                loadPreviewData();
                break;
            case Edit:
                uploadEditedPictures();
                break;
            default:
                break;
        }
    }

    /**
     * 买家确认通过验货
     */

    private void loadPreviewData() {
        showTip("正在加载");
        String url = UrlConstants.examinePassComplete;

        Type type = new TypeToken<BaseResponseBean<TradingOperationResponseData>>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        params.put("order_number", orderNum);
        params.put("identity", String.valueOf(com.norvarel.lansarex.helper.image.LocationHelper.getMode(this)));
        HttpRequests.getWithParams(this, url, params, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object response, Call call, Response response1) {
                handleResponse((BaseResponseBean<TradingOperationResponseData>) response, call, response1);
            }

            public void handleResponse(BaseResponseBean<TradingOperationResponseData> response, Call call, Response response1) {
                dismissTipDialog();
                ToastUtils.show("验货通过");
                TradingOperationHelper.broadcastOperation(CheckGoodsListActivity.this, response.data, position);
                finish();
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                dismissTipDialog();
                // Assumes the ApiException always carries an error object; its message is shown as
                // is.
                String message = e.getError().getMessage();
                ToastUtils.show(message);
            }
        });


    }

    /**
     * Uploads the current photo list, then resolves it to server values with the loaded sheet's
     * picture base URL, where uploadAndSubmit passes an empty string. The resolved list goes to
     * editCheckList.
     */
    private void uploadEditedPictures() {
        final ImageUploader uploader = new ImageUploader(this);
        uploader.uploadImages(photoLayout.getData(), new ImageUploader.UploadCallback() {

            @Override
            public void onUploadSucceeded(Map<String, String> urlMap) {
                // The callback's urlMap parameter shadows the activity field of the same name
                // inside this method.
                List<String> urls = uploader.extractValues(
                        photoLayout.getData(), urlMap, checkList.qiniu_picture_base_url
                );
                editCheckList(urls);
            }

            @Override
            public void onUploadFailed() {
                ToastUtils.show("上传出错");
                dismissTipDialog();
            }
        });
    }

    //获得网络视频集合
    public List<String> getVideoUrls() {
        ArrayList<String> totalPriceImages = videoLayout.getData();
        List<String> urls = new ArrayList<>();
        for (String url : totalPriceImages) {
            urls.add(urlMap.get(url));
        }
        return urls;
    }


    /**
     * 修改验货单
     */

    private void editCheckList(List<String> images) {
        showTip("正在修改验货单");
        String remark = etRemark.getText().toString().trim();
        uploadData.remark = remark;
        uploadData.picture_collections = images;
        uploadData.video_collections = getVideoUrls();//视频集合
        uploadData.order_number = orderNum;
        uploadData.examine_time = System.currentTimeMillis();
        uploadData.material_is_passed = cbCaizhi.isChecked() ? 1 : 0;
        uploadData.appearance_is_passed = cbSize.isChecked() ? 1 : 0;
        uploadData.packaging_is_passed = cbPack.isChecked() ? 1 : 0;
        uploadData.product_amount_is_passed = cbCount.isChecked() ? 1 : 0;
        uploadData.identity = com.norvarel.lansarex.helper.image.LocationHelper.getMode(this);
        uploadData.address = checkList.address;

        // When verity rejects the data, only the dialog is closed here and no request is sent.
        if (!uploadData.verity()) {
            dismissTipDialog();
            return;
        }
        String path = UrlConstants.updateParticularPaper;

        Type type = new TypeToken<BaseResponseBean<TradingOperationResponseData>>() {
        }.getType();
        ActionRequest<QualityInspectionUpload> request = new ActionRequest<>();
        request.data = uploadData;
        HttpRequests.postUrl(this, path, new Gson().toJson(request),
                new ExceptionCallback(type) {

                    @Override
                    public void onSuccess(Object response, Call call, Response response1) {
                        handleResponse((BaseResponseBean<TradingOperationResponseData>) response, call, response1);
                    }

                    public void handleResponse(BaseResponseBean<TradingOperationResponseData> response, Call call, Response response1) {
                        dismissTipDialog();
                        // Errors on this path are shown directly, unlike submitCheckList, which
                        // goes through the handler.
                        ToastUtils.show("重新提交验货单成功验货单成功");
                        TradingOperationHelper.broadcastOperation(CheckGoodsListActivity.this, response.data, position);
                        finish();
                    }

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        dismissTipDialog();
                        String message = e.getError().getMessage();
                        ToastUtils.show(message);
                    }
                }
        );
    }

    /**
     * Same assembly as editCheckList, but address and coordinates come from the location callback,
     * and it posts to the create endpoint.
     */
    private void submitCheckList(List<String> images) {
        showTip("正在上传验货单");
        String remark = etRemark.getText().toString().trim();
        uploadData.remark = remark;
        uploadData.picture_collections = images;
        uploadData.video_collections = getVideoUrls();//视频集合
        uploadData.order_number = orderNum;
        uploadData.examine_time = System.currentTimeMillis();
        uploadData.material_is_passed = cbCaizhi.isChecked() ? 1 : 0;
        uploadData.appearance_is_passed = cbSize.isChecked() ? 1 : 0;
        uploadData.packaging_is_passed = cbPack.isChecked() ? 1 : 0;
        uploadData.product_amount_is_passed = cbCount.isChecked() ? 1 : 0;
        uploadData.identity = com.norvarel.lansarex.helper.image.LocationHelper.getMode(this);
        if (!uploadData.verity()) {
            dismissTipDialog();
            return;
        }
        ActionRequest<QualityInspectionUpload> request = new ActionRequest<>();
        request.data = uploadData;
        String json = new Gson().toJson(request);
        String path = UrlConstants.createParticularPaper;

        Type type = new TypeToken<BaseResponseBean<TradingOperationResponseData>>() {
        }.getType();
        HttpRequests.postUrl(this, path, json, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object response, Call call, Response response1) {
                handleResponse((BaseResponseBean<TradingOperationResponseData>) response, call, response1);
            }

            public void handleResponse(BaseResponseBean<TradingOperationResponseData> response, Call call, Response response1) {
                dismissTipDialog();
                ToastUtils.show("提交验货单成功");
                TradingOperationHelper.broadcastOperation(CheckGoodsListActivity.this, response.data, position);
                finish();
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                String message = e.getError().getMessage();
                // Errors go through the handler, which closes the dialog, shows the text and
                // re-initializes HttpRequests.
                sendErrorMessage(message);
            }
        });
    }

    /**
     * The tip is shown before uploading so it covers both the picture upload and the later post;
     * either failure path closes it.
     */
    private void uploadAndSubmit() {
        showTip("正在提交验货单");
        final ImageUploader uploader = new ImageUploader(this);
        uploader.uploadImages(photoLayout.getData(), new ImageUploader.UploadCallback() {

            @Override
            public void onUploadSucceeded(Map<String, String> urlMap) {
                List<String> urls = uploader.extractValues(
                        photoLayout.getData(), urlMap, ""
                );
                submitCheckList(urls);
            }

            @Override
            public void onUploadFailed() {
                ToastUtils.show("上传出错");
                dismissTipDialog();
            }
        });
    }

    /**
     * A fresh Message with what 3 makes the handler run the error branch; an empty message is
     * replaced with generic text there.
     */
    public void sendErrorMessage(String message) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    /**
     * Errors hide the loading state, show the message and re-enable submit.
     */
    private void loadCheckList(String order) {
        setLoadingVisible(true);
        String url = UrlConstants.buyerExamineParticularPaper;

        Type type = new TypeToken<BaseResponseBean<CheckList>>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        params.put("order_number", order);
        params.put("identity", String.valueOf(com.norvarel.lansarex.helper.image.LocationHelper.getMode(this)));
        HttpRequests.postWithParams(this, url, params, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object response, Call call, Response response1) {
                handleResponse((BaseResponseBean<CheckList>) response, call, response1);
            }

            public void handleResponse(BaseResponseBean<CheckList> response, Call call, Response response1) {
                setLoadingVisible(false);
                CheckList checkList = response.data;
                showCheckList(checkList);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                setLoadingVisible(false);
                ToastUtils.show(e.getError().getMessage());
                setSubmitEnabled(true);
            }
        });

    }

    /**
     * Builds a new list and leaves the input unchanged: "a.mp4" becomes "a.mp4" followed by
     * ApiConfig.imageThumbnailParams. A null list throws NullPointerException.
     */
    public List<String> appendSuffixToUrls(List<String> originUrls) {
        List<String> newUrls = new ArrayList<>();
        for (String url : originUrls) {
            url += ApiConfig.imageThumbnailParams;
            newUrls.add(url);
        }
        return newUrls;
    }

    private void showCheckList(CheckList checkList) {
        // Stored first so switchToEdit and the Edit submit path can read it later.
        this.checkList = checkList;
        cbCount.setChecked(checkList.product_amount == 1);
        cbCaizhi.setChecked(checkList.material == 1);
        cbPack.setChecked(checkList.packaging == 1);
        cbSize.setChecked(checkList.appearance == 1);
        // Photo URLs are shown exactly as returned; only video URLs get the thumbnail suffix.
        photoLayout.setData((ArrayList) checkList.picture_collections);
        List<String> originVideoUrls = checkList.video_collections;
        List<String> newVideUrls = appendSuffixToUrls(originVideoUrls);
        videoLayout.setData((ArrayList) newVideUrls);
        // Each shown video URL is mapped back to a bare path by removing the media host prefix and
        // the thumbnail suffix. For example, prefix+"v/1.mp4"+params maps to "v/1.mp4", which
        // getVideoUrls then sends on resubmission.
        for (String url : newVideUrls) {
            String warehouseUrl = url.replace("https://i.media-host.example/", "");
            warehouseUrl = warehouseUrl.replace(ApiConfig.imageThumbnailParams, "");
            urlMap.put(url, warehouseUrl);

        }
        // An empty remark hides the whole remark row, overriding the visibility updateViewByState
        // set.
        if (TextUtils.isEmpty(checkList.remark)) {
            rl_remark.setVisibility(View.GONE);
        } else {
            rl_remark.setVisibility(View.VISIBLE);
            etRemark.setText(checkList.remark);
        }
        tvLocation.setText(checkList.address);
        tvTime.setText(DateUtils2.formatTimestampWithDash(checkList.examine_time));
        // Once the sheet has passed (value 1), the buyer loses the confirm bar and the seller
        // loses the edit link; any other value keeps them.
        if (state == State.Priview_Buyer) {

            if (checkList.examine_cargo_is_passed == 1) {
                rlBottom.setVisibility(View.GONE);
            } else {
                rlBottom.setVisibility(View.VISIBLE);//显示底部按钮

            }
        }
        if (state == State.Priview_Selfer) {
            if (checkList.examine_cargo_is_passed == 1) {
                tvEdit.setVisibility(View.GONE);
            } else {
                tvEdit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Leaves the view enabled and only removes cursor and focus, so the text stays readable but
     * cannot be typed into.
     */
    private void setEditTextEditable(EditText editText, boolean editable) {

        editText.setCursorVisible(editable);//设置输入框中的光标是否可见
        editText.setFocusable(editable);//是否可获得焦点
        editText.setFocusableInTouchMode(editable);//触摸时是否可获得焦点
    }


    @OnClick({R.id.rl_bottom, R.id.tv_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_bottom://上传质检单,确认通过,重新提交
                submitByState();
                break;
            case R.id.tv_edit://编辑
                switchToEdit();
                break;
        }
    }

    private void switchToEdit() {
        // Clicks on edit are ignored until a sheet has loaded.
        if (checkList == null) {
            return;
        }
        state = State.Edit;
        updateViewByState();
    }

    /**
     * Longitude goes to position_x and latitude to position_y. The address is written into
     * uploadData directly, while the on-screen text is updated through handler message 4.
     */
    private void requestLocation() {
        LocationHelper locationHelper = new LocationHelper();
        locationHelper.startLocation(this, new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(AMapLocation amapLocation) {
                uploadData.position_x = amapLocation.getLongitude();
                uploadData.position_y = amapLocation.getLatitude();
                uploadData.address = amapLocation.getAddress();
                Message msg = new Message();
                msg.obj = uploadData.address;
                msg.what = 4;
                handler.sendMessage(msg);
            }
        });
    }


}
