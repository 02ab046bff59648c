/*
 * Shows a list of scene tags and lets the user select up to a maximum number of them. The static
 * start method checks the scene data, puts it into the intent together with the maximum, a tip and
 * any earlier selection, and opens this screen for a result. The tag layout enforces the maximum,
 * and the adapter marks the earlier selection. Confirm requires at least one selected tag and
 * returns the selection under EXTRA_SCENE_SELECTED_DATA, with REQUEST_CODE_CONFIRM_SCENE as the
 * result code.
 */
package com.norvarel.lansarex.ui.activity.issue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.factory.IssueProductRuleDataNew;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.FlexBoxTagLayout;
import com.norvarel.lansarex.ui.custom.flexBoxTag.factoryPro.ProSceneTagAdapter;
import com.norvarel.lansarex.utils.ToastUtils;

import java.util.ArrayList;

public class SelectProSceneActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context,
                             ArrayList<IssueProductRuleDataNew.SceneDetailData> sceneData,
                             ArrayList<IssueProductRuleDataNew.SceneDetailData> selectedData,
                             int maxNum, String tip) {
        Intent intent = new Intent(context, SelectProSceneActivity.class);
        // Empty or missing scene data shows a toast and opens nothing.
        if(sceneData == null || sceneData.size() == 0) {
            ToastUtils.show("场景数据获取失败，请联系客服处理");
            return;
        }
        intent.putExtra(EXTRA_SCENE_DATA, sceneData);
        intent.putExtra(EXTRA_SCENE_MAX_NUM, maxNum);//可以选择的最大数量
        intent.putExtra(EXTRA_SCENE_TIP, tip);
        intent.putExtra(EXTRA_SCENE_SELECTED_DATA, selectedData);
        // Only an Activity can receive the selection back, so only an Activity starts this screen
        // for a result with the slide animation; any other context starts it with no result.
        if(context instanceof Activity) {
            ((Activity)context).startActivityForResult(intent, REQUEST_CODE_SELECT_SCENE);
            ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }else{
            context.startActivity(intent);
        }
    }

    private ImageView backButton;//返回按钮
    private TextView tipText;//提醒
    private FlexBoxTagLayout tagLayout;//标签
    private Button confirmButton;//确定按钮

    private ArrayList<IssueProductRuleDataNew.SceneDetailData> sceneData;//场景数据
    private int maxNum;
    private String tip;
    private ArrayList<IssueProductRuleDataNew.SceneDetailData> selectedData;

    private ProSceneTagAdapter tagAdapter;//适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_pro_scene);

        Intent intent = getIntent();

        this.sceneData = (ArrayList<IssueProductRuleDataNew.SceneDetailData>) intent.getSerializableExtra(EXTRA_SCENE_DATA);
        // The maximum defaults to 3 when the caller leaves it out.
        this.maxNum = intent.getIntExtra(EXTRA_SCENE_MAX_NUM,3);
        this.tip = intent.getStringExtra(EXTRA_SCENE_TIP);
        this.selectedData = (ArrayList<IssueProductRuleDataNew.SceneDetailData>) intent.getSerializableExtra(EXTRA_SCENE_SELECTED_DATA);

        findViews();
        initTagLayout();
        setListeners();

    }

    private void findViews() {
        this.backButton = findViewTyped(R.id.select_scene_iv_back);
        this.tipText = findViewTyped(R.id.select_scene_tv_tip);
        this.tagLayout = findViewTyped(R.id.select_scene_tag_layout);
        this.confirmButton = findViewTyped(R.id.select_scene_bt_confirm);
    }

    private void initTagLayout() {
        // Without a tip, a default line built from maxNum is shown; for example, a maximum of 3
        // gives "提示: 最多可选 3 个场景".
        this.tipText.setText(TextUtils.isEmpty(tip)? "提示: 最多可选 "+maxNum+" 个场景" : tip);
        this.tagLayout.setMaxSelectionCount(maxNum);
        // The earlier selection is passed in, so reopening this screen shows the previous choices.
        this.tagAdapter = new ProSceneTagAdapter(this, sceneData, selectedData);
        this.tagLayout.setAdapter(tagAdapter);
    }

    private void setListeners() {
        this.backButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_scene_iv_back:
                onBackPressed();
                break;

            case R.id.select_scene_bt_confirm:
                confirmSelection();
                break;

            default:
                break;
        }
    }

    private void confirmSelection(){
        // Confirming with nothing selected only shows a toast, and the screen stays open.
        if(tagAdapter.getSelectedItems() == null || tagAdapter.getSelectedItems().size() == 0){
            ToastUtils.show("您还未选择任何标签，请选择");
            return;
        }
        Intent intent = new Intent();
        // The cast requires getSelectedItems to return an ArrayList, because the extra is stored
        // as a Serializable.
        intent.putExtra(SelectProSceneActivity.EXTRA_SCENE_SELECTED_DATA, (ArrayList<IssueProductRuleDataNew.SceneDetailData>) tagAdapter.getSelectedItems());
        setResult(SelectProSceneActivity.REQUEST_CODE_CONFIRM_SCENE, intent);
        // setResult is called before the back path closes the screen, so the selection goes back
        // with it.
        onBackPressed();
    }

    /**
     * REQUEST_CODE_SELECT_SCENE is the request code that start uses. REQUEST_CODE_CONFIRM_SCENE is
     * the result code that confirm sets, and the caller checks it instead of RESULT_OK.
     */
    public static final int REQUEST_CODE_SELECT_SCENE = 11401;
    public static final int REQUEST_CODE_CONFIRM_SCENE = 11402;
    public static final String EXTRA_SCENE_DATA = "extra_scene_data";
    public static final String EXTRA_SCENE_MAX_NUM = "extra_scene_max_num";
    public static final String EXTRA_SCENE_TIP = "extra_scene_tip";
    public static final String EXTRA_SCENE_SELECTED_DATA = "extra_scene_selected_data";
}
