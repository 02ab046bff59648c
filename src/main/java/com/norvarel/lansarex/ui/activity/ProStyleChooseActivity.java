/*
 * Lets the user pick one product style from a three-column grid and returns it to the caller.
 * Styles come from a list in the launch intent if present. Otherwise cached styles are shown at
 * once and a network request refreshes the cache, adding its result to the grid only when the
 * cache was empty. Tapping a style returns it in a bundle under "value" with key "style" and
 * RESULT_OK, while both back paths go through finishActivityWithSlide.
 */
package com.norvarel.lansarex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.cache.ObjectCache;
import com.norvarel.lansarex.net.bean.ProductStyle;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.adapter.ProStyleChoseAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.recyclerview.GridSpacingDecoration;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 描述：选择产品风格的界面
 */

public class ProStyleChooseActivity extends BaseActivity implements View.OnClickListener {


    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;

    private ImageView backButton;

    /**
     * Style id handed to the adapter; it is 0 when the launch intent carries none.
     */
    private int selectId = 0;
    private List<ProductStyle> styles;
    private ProStyleChoseAdapter adapter;

    /**
     * True only when the cache held no styles. In that case the network response is added to the
     * grid; otherwise it only updates the cache.
     */
    private boolean needsRemoteLoad = false;

    // 收到消息22时刷新列表
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 22:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Styles supplied by launchWithList; when non-null they replace both the cache and the network
     * load.
     */
    private ArrayList<ProductStyle> presetStyles;


//****************************************方法入口区域********************************************************************

    public static void launchWithList(Context context,ArrayList<ProductStyle> styles, int selectId, int requestCode) {
        // The caller must be an Activity; the list travels as a serializable extra and is read
        // back with the same key in onCreate.
        Intent intent = new Intent(context, ProStyleChooseActivity.class);
        intent.putExtra(ExtraKeys.styleDataKey,styles);
        intent.putExtra("selectId", selectId);
        ((Activity)context).startActivityForResult(intent, requestCode);
        ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void launch(Context context) {
        // launch and launchWithSelectId always use request code 1002, whereas launchForResult lets
        // the caller choose one.
        Intent intent = new Intent(context, ProStyleChooseActivity.class);
        ((Activity)context).startActivityForResult(intent,1002);
        ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }
    public static void launchWithSelectId(Context context,int selectId) {
        Intent intent = new Intent(context, ProStyleChooseActivity.class);
        intent.putExtra("selectId", selectId);
        ((Activity)context).startActivityForResult(intent,1002);
        ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    public static void launchForResult(Context context,int selectId, int requestCode) {
        Intent intent = new Intent(context, ProStyleChooseActivity.class);
        intent.putExtra("selectId", selectId);
        ((Activity)context).startActivityForResult(intent, requestCode);
        ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_style_choose);

        selectId = getIntent().getIntExtra("selectId", 0);
        presetStyles = (ArrayList<ProductStyle>) getIntent().getSerializableExtra(ExtraKeys.styleDataKey);

        // Order matters: initViews creates styles and adapter, which loadStyles fills
        // right after.
        initViews();
        loadStyles();
        bindListeners();

    }

    private void initViews() {
        styles = new ArrayList<>();

        recyclerView = (RecyclerView) findViewTyped(R.id.choose_headimg_rv_list);
        backButton = (ImageView) findViewTyped(R.id.choose_headimg_iv_back);

        // Three columns, matching the column count given to the 8dp spacing decoration.
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingDecoration(0, ScreenUtils.dp2px(this, 8.0F), 3, false, 0, false, 0));
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ProStyleChoseAdapter(recyclerView, styles, selectId);

        //绑定recyclerview
        adapter.onAttachedToRecyclerView(recyclerView);

        adapter.setLoadMoreEnabled(false);
        adapter.setOnProStyleChoseListener(new ProStyleChoseAdapter.OnProStyleChoseListener() {

            @Override
            public void onStyleSelected(int index, ProductStyle style) {
                LogUtils.debug("li", "click");

                // One tap ends the screen, because the chosen style is itself the result.
                finishWithStyle(index,style);
            }

        });
        recyclerView.setAdapter(adapter);


        // The footer is hidden but keeps a 10dp height as trailing space.
        adapter.getLoadMoreHelper().createView().getLayoutParams().height = ScreenUtils.dp2px(this, 10.0F);
        adapter.getLoadMoreHelper().hideView();

    }

    private void finishWithStyle(int index, ProductStyle style) {

        Bundle bundle = new Bundle();

        bundle.putSerializable("style", style);


        Intent intent = new Intent();
        // Callers read the bundle at "value" and then the style at "style".
        intent.putExtra("value", bundle);
        setResult(RESULT_OK, intent);

        finish();

    }


    //加载产品风格数据
    private void loadStyles() {

        // A preset list skips both the cache and the request.
        if(presetStyles != null){
            styles.clear();
            styles.addAll(presetStyles);
            adapter.notifyDataSetChanged();

        }else {
            List<ProductStyle> cachedStyles = ObjectCache.loadByKeyAsType(this, ProductStyle.class.getName(), new TypeToken<List<ProductStyle>>() {}.getType());
            // Example: a cache of 12 styles shows them immediately and leaves needsRemoteLoad
            // false, so the response is saved for next time but not appended, which avoids
            // duplicate entries. An empty or missing cache leaves the grid empty until the
            // response arrives.
            if (cachedStyles != null && cachedStyles.size() != 0) {
                styles.addAll(cachedStyles);
                adapter.notifyDataSetChanged();
                needsRemoteLoad = false;
            } else {
                needsRemoteLoad = true;
            }
            // The request is sent in both cache cases so that the cache is refreshed.
            requestStyles();
        }


    }

    public void requestStyles() {

        HttpRequester<BaseResponseBean<List<ProductStyle>>> helper;

        // The anonymous TypeToken subclass keeps the generic type so the response is parsed into
        // BaseResponseBean holding a list of styles.
        Type type = new TypeToken<BaseResponseBean<List<ProductStyle>>>() {
        }.getType();
        helper = new HttpRequester<>(this);
        helper.setListener(new HttpRequester.ResultCallback<BaseResponseBean<List<ProductStyle>>>() {

                               @Override
                               public void success(BaseResponseBean<List<ProductStyle>> response) {
                                   handleSuccess(response);
                               }

                               @Override
                               public void errorDueToVerify(BaseResponseBean<List<ProductStyle>> response) {
                                   handleVerifyError(response);
                               }

                               @Override
                               public void errorDueToOthers(BaseResponseBean<List<ProductStyle>> response) {
                                   handleOtherError(response);
                               }

                               @Override
                               public void failure(Call call, Response response, Exception e) {
                               }

                               @Override
                               public void errorDueToNull(String warn) {

                               }
                               public void handleSuccess(BaseResponseBean<List<ProductStyle>> response) {
                                   // Saved under the same key that loadStyles reads, the class
                                   // name of ProductStyle.
                                   ObjectCache.saveByKey(ProStyleChooseActivity.this, ProductStyle.class.getName(), response.data);
                                   if (needsRemoteLoad) {
                                       styles.addAll(response.data);
                                       adapter.notifyDataSetChanged();
                                   }
                               }

                               public void handleVerifyError(BaseResponseBean<List<ProductStyle>> response) {
                               }

                               public void handleOtherError(BaseResponseBean<List<ProductStyle>> response) {
                               }
                           }
        );
        String url = UrlConstants.getStyle;
        LogUtils.debug("li", "url:" + url);
        helper.getForType(url, type, "li");
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回按钮

            case R.id.choose_headimg_iv_back:
                // The back button and the system back key both leave through
                // finishActivityWithSlide.
                finishActivityWithSlide(this);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishActivityWithSlide(this);
    }


}
