/*
 * Shows a summary card for a demand that was just published, and lets the user replay its recorded
 * voice. onCreate reads the demand response, voice file, image paths and rule data from the
 * intent, then copies the response fields. It then calls findViews, showDemandInfo and
 * setListeners in that order, because filling the views needs them bound and the animation
 * background set. The voice box toggles playback through AudioPlayer, and onClick, stopVoice and
 * the player callbacks share isPlaying, audioPlayer and voiceAnimation. Every way out stops
 * playback first; "again" also clears the bonus choices in the rule data and reopens
 * IssueDemandActivity.
 */
package com.norvarel.lansarex.ui.activity.issue;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.RequestOptions;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.issue.IssueDemandResponseData;
import com.norvarel.lansarex.net.bean.issue.IssueDemandRuleData;
import com.norvarel.lansarex.net.bean.issue.IssueQuoteAmountData;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;
import com.norvarel.lansarex.ui.custom.roundedImage.RoundedImageView;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.netease.nim.uikit.custom.common.util.HeadImageUtils;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;

import java.io.File;
import java.util.ArrayList;

public class IssueSuccessActivityV1 extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;//返回按钮
    private ImageView shareButton;//分享按钮
    private TextView finishButton;//完成按钮
    private TextView againButton;//再发一个按钮
    private TextView titleText;//悬浮框标题
    private TextView usernameText;//发布人姓名
    private TextView timeText;//截至时间
    private TextView categoryText;//需求类别
    private TextView numText;//供应数量
    private TextView needQuoteNumText;//需要的报价数量
    private TextView goldNumText;//恒哈币数量
    private TextView locationText;//装货地点
    private TextView recordLengthText;//声音长度
    private TextView pivNumText;//图片数量
    private RoundedImageView issueImageView;//图片展示
    private CircleImageView headImageView;//用户头像
    private ImageView voiceBoxIcon;//语音条
    private RelativeLayout voiceBoxLayout;//语音整体布局
    private ImageView volumeIcon;//喇叭图标
    private AnimationDrawable voiceAnimation;//播放的动画效果


    /**
     * Set to true in onClick before playVoice runs, and set back to false by stopVoice, by each
     * player callback, and by playVoice when the file is missing.
     */
    private boolean isPlaying;//是否正在播放
    /**
     * Null while idle; a new player is built on each play and dropped again when playback stops,
     * completes, is interrupted or fails.
     */
    private AudioPlayer audioPlayer;

    private IssueDemandResponseData demandResponse;
    private ArrayList<String> imagePaths;
    private File voiceFile;
    /**
     * Read from the response's voice_time and shown with a ″ mark; a value of 0 hides the voice
     * box even if a file was passed.
     */
    private int voiceTime;

    /**
     * Kept only so goToDemand can pass it back to IssueDemandActivity for another demand.
     */
    private IssueDemandRuleData ruleData;

    //用于悬浮框显示
    private String demandTitle;
    private String createDate;
    private String position;
    private String level1Name;
    private String level2Name;
    private int level1Id;
    private int level2Id;
    private String remarks;
    private int prodNum;
    private int quoteLength;
    private int reward;
    private String productUnit;//产品单位


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_issue_success_v1);

        //获取传递的数据
        Intent intent = getIntent();
        demandResponse = (IssueDemandResponseData) intent.getSerializableExtra(ExtraKeys.issueSuccessDemandData);
        voiceFile = (File) intent.getSerializableExtra(ExtraKeys.issueSuccessDemandSound);
        imagePaths = intent.getStringArrayListExtra(ExtraKeys.issueSuccessDemandImage);
        ruleData = (IssueDemandRuleData) intent.getSerializableExtra(ExtraKeys.issueDemandRuleKey);
        // Without a response every field below keeps its default of null or 0, so showDemandInfo
        // falls back to the title hint, "-- : --", the location hint and zero counts.
        if (demandResponse != null) {
            demandTitle = demandResponse.demand_title;//需求标题
            level1Id = demandResponse.level1_id;//一级需求类别ID
            level2Id = demandResponse.level2_id;//二级需求类别ID
            level1Name = demandResponse.level1_name;//一级需求类别
            level2Name = demandResponse.level2_name;//二级需求类别
            createDate = demandResponse.create_date;//截至时间
            prodNum = demandResponse.prod_num;//供应数量
            position = demandResponse.position;//装货地点
            remarks = demandResponse.remarks;//备注
            quoteLength = demandResponse.quote_len;//需要的报价数量
            reward = demandResponse.reward;//打赏的恒哈币
            voiceTime = demandResponse.voice_time;//声音长度数据
            productUnit = demandResponse.product_unit;//产品单位
        }
        findViews();
        showDemandInfo();
        setListeners();
    }

    private void findViews(){
        this.backButton = findViewTyped(R.id.issue_success_iv_back);
        this.shareButton = findViewTyped(R.id.issue_success_iv_share);
        this.finishButton = findViewTyped(R.id.issue_success_tv_finish);
        this.againButton = findViewTyped(R.id.issue_success_tv_again);
        this.titleText = findViewTyped(R.id.issue_success_tv_title);
        this.usernameText = findViewTyped(R.id.issue_success_tv_username);
        this.timeText = findViewTyped(R.id.issue_success_tv_time);
        this.categoryText = findViewTyped(R.id.issue_success_tv_category);
        this.numText = findViewTyped(R.id.issue_success_tv_num);
        this.needQuoteNumText = findViewTyped(R.id.issue_success_tv_need_quote_num);
        this.goldNumText = findViewTyped(R.id.issue_success_tv_norvarel_gold_num);
        this.locationText = findViewTyped(R.id.issue_success_tv_location);
        this.pivNumText = findViewTyped(R.id.issue_success_tv_piv_num);
        this.issueImageView = findViewTyped(R.id.issue_success_riv_issue_image);
        this.headImageView = findViewTyped(R.id.issue_success_civ_headimage);
        this.voiceBoxIcon = findViewTyped(R.id.issue_success_iv_voice_box);
        this.voiceBoxLayout = findViewTyped(R.id.issue_success_rl_voice_box);
        this.volumeIcon = findViewTyped(R.id.issue_success_iv_volume);
        // The frame animation must be set as the background here, because showDemandInfo casts
        // this background to AnimationDrawable.
        this.volumeIcon.setBackgroundResource(R.drawable.voice_frame_anim);
        this.recordLengthText = findViewTyped(R.id.issue_success_tv_record_length);
    }

    private void showDemandInfo(){
        //---------------更新悬浮窗的相关内容显示---------------
        //标题
        if (!TextUtils.isEmpty(demandTitle)) {
            titleText.setText(demandTitle);
        } else {
            titleText.setText(R.string.issue_success_title_hint);
        }
        //截至时间
        if (!TextUtils.isEmpty(createDate)) {
            // Shows only hours and minutes from the part after the first space, up to its last
            // colon; for example, a part of "14:30:00" is shown as "14:30".
            timeText.setText(createDate.split(" ")[1].substring(0, createDate.split(" ")[1].lastIndexOf(":")));
        } else {
            timeText.setText("-- : --");
        }
        //声音时长
        recordLengthText.setText(voiceTime + "″");
        //图片展示
        if (imagePaths != null && imagePaths.size() != 0) {
            // Only the first image is loaded, with a 300 ms cross-fade and a center crop; the
            // badge below shows how many images there are in total.
            DrawableCrossFadeFactory trans = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
            Glide.with(this)
                    .load(imagePaths.get(0))
                    .transition(DrawableTransitionOptions.withCrossFade(trans))
                    .apply(new RequestOptions().centerCrop())
                    .into(issueImageView);
            //显示图片数量
            pivNumText.setVisibility(View.VISIBLE);
            pivNumText.setText(imagePaths.size() + "");
        } else {
            issueImageView.setImageResource(R.drawable.picture_null_icon);
            pivNumText.setVisibility(View.GONE);
        }
        //声音展示工具
        voiceAnimation = (AnimationDrawable) volumeIcon.getBackground();
        // The voice box is shown only when there is a file and a nonzero length; otherwise it is
        // hidden, and because it is GONE it cannot be tapped.
        if (voiceFile != null && voiceTime != 0) {
            voiceBoxLayout.setVisibility(View.VISIBLE);
        } else {
            voiceBoxLayout.setVisibility(View.GONE);
        }
        //需要的报价数量
        needQuoteNumText.setText(getResources().getString(R.string.issue_success_quote_tips1)+quoteLength+getResources().getString(R.string.issue_success_quote_tips2));
        //供应数量
        numText.setText(prodNum + (TextUtils.isEmpty(productUnit) ? getResources().getString(R.string.quote_list_rise_num_unit) : productUnit));
        //打赏恒哈币
        goldNumText.setText("" + reward);
        //需求类别
        String cateName = "";
        // Parts are joined with a full-width comma; for example, level 1 "A", level 2 "B" and
        // remarks "C" give "A，B，C", and without level 2 it gives "A，C". With no level 1 name the
        // category is empty.
        if (!TextUtils.isEmpty(level1Name)) {
            if (!TextUtils.isEmpty(level2Name)) {
                cateName = level1Name + "，" + level2Name + (TextUtils.isEmpty(remarks) ? "" : "，" + remarks);
            } else {
                cateName = level1Name + (TextUtils.isEmpty(remarks) ? "" : "，" + remarks);
            }
        }
        categoryText.setText(cateName);
        //位置信息
        if (!TextUtils.isEmpty(position)) {
            // Only the second dash-separated segment is shown; for example, "X-Y-Z" shows "Y",
            // while a value with no dash shows the location hint.
            String[] positions = position.split("-");
            if (positions.length > 1) {
                locationText.setText(positions[1]);
            } else {
                locationText.setText(R.string.issue_success_location_hint);
            }
        } else {
            locationText.setText(R.string.issue_success_location_hint);
        }
        //发布用户头像&用户名
        int headimgNum = SpUtils.getInt(this, ExtraKeys.loginUserHeadImageId, 0);
        String username = SpUtils.getString(this, ExtraKeys.loginUserName);
        if (headimgNum == 0) {
            headImageView.setImageResource(R.drawable.default_picture);
        } else {
            // Stored image ids are 1-based, with 0 meaning none; for example, id 3 picks array
            // index 2.
            headImageView.setImageResource(HeadImageUtils.headimgArray[headimgNum - 1]);
        }

        usernameText.setText(TextUtils.isEmpty(username) ? "匿名用户" : username);
    }

    private void setListeners(){
        backButton.setOnClickListener(this);
        againButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        voiceBoxLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.issue_success_iv_back://返回按钮
                stopVoice();
                finishActivityWithSlide(this);
                break;

            case R.id.issue_success_tv_finish://完成按钮
                stopVoice();
                finishActivityWithSlide(this);//关闭页面
                break;

            case R.id.issue_success_tv_again://再发一个
                stopVoice();
                goToDemand();
                break;

            case R.id.issue_success_rl_voice_box://播放语音
                // A tap toggles playback. isPlaying and the animation are set before playVoice, so
                // that its missing-file branch can undo them.
                if(isPlaying){
                    stopVoice();
                }else{
                    isPlaying = true;
                    voiceAnimation.start();
                    playVoice();
                }
                break;

            default:
                break;
        }
    }

    private void goToDemand(){
        // Clears every bonus choice so that the next demand form opens with none selected.
        for(IssueQuoteAmountData data:ruleData.bouns){
            data.isChecked = false;
        }
        Intent intent = new Intent(this, IssueDemandActivity.class);
        intent.putExtra(ExtraKeys.issueDemandRuleKey, ruleData);
        startActivityWithSlide(this, intent);
        // Finishing here keeps this success page out of the back stack behind the new form.
        finish();
    }

    /**
     * Stops playback if it is on. The animation goes back to its first frame so the speaker icon
     * rests there, and the player is dropped, so the next tap builds a fresh one.
     */
    private void stopVoice() {
        if (isPlaying) {
            isPlaying = false;
            // Only a live player is stopped and released; the animation is reset in the same step,
            // so the speaker icon returns to its first frame.
            if (null != audioPlayer) {
                audioPlayer.stop();
                voiceAnimation.selectDrawable(0);
                voiceAnimation.stop();
                audioPlayer = null;
            }
        }
    }

    private void playVoice() {
        // A file that has been deleted since recording leads to the else branch, which undoes the
        // state that onClick set.
        if (voiceFile != null && voiceFile.exists()) {
            audioPlayer = new AudioPlayer(this, voiceFile.getAbsolutePath(), new OnPlayListener() {
                @Override
                public void onPrepared() {

                }

                @Override
                public void onCompletion() {
                    isPlaying = false;
                    voiceAnimation.selectDrawable(0);
                    voiceAnimation.stop();
                    audioPlayer = null;
                }

                @Override
                public void onInterrupt() {
                    isPlaying = false;
                    voiceAnimation.selectDrawable(0);
                    voiceAnimation.stop();
                    audioPlayer = null;
                }

                @Override
                public void onError(String s) {
                    isPlaying = false;
                    voiceAnimation.selectDrawable(0);
                    voiceAnimation.stop();
                    audioPlayer = null;
                    LogUtils.printLong("IssueSuccessActivity", "播放语音失败," + s);
                }

                @Override
                public void onPlaying(long l) {

                }
            });
            audioPlayer.start(AudioManager.STREAM_MUSIC); // 设置播放的码流类型，跟通话的音量不是同一个音量。
        } else {
            isPlaying = false;
            voiceAnimation.selectDrawable(0);
            voiceAnimation.stop();
        }
    }

    @Override
    public void onBackPressed() {
        stopVoice();
        finishActivityWithSlide(this);//关闭页面
    }
}
