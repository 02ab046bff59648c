/*
 * Shows a list of reward options in a popup placed next to an anchor. The checked state lives in a
 * SparseBooleanArray that the caller owns, and the same array is handed to both the list adapter
 * and the selection listener. Tapping a row closes the popup and reports the row position along
 * with that array; the popup itself never changes the array. Showing adds a 500ms circular reveal
 * on API 21 and above and dims the activity to 0.7, and any dismissal restores full opacity.
 */
package com.norvarel.lansarex.ui.custom.popupTip;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.adapter.RewardListAdapter;
import com.norvarel.lansarex.utils.ScreenUtils;

/**
 * 补充资料选择相关信息
 */

public class RewardCardPopup extends RelativePopupWindow {

    private Activity activity;
    /**
     * May be null; it is checked before each callback.
     */
    private OnRewardSelectListener listener;

    public RewardCardPopup(Activity activity, final SparseBooleanArray selectedRewards, OnRewardSelectListener listener){
        this.activity = activity;
        this.listener = listener;
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_reward_card, null);
        // The content view is set here, before any show call, because the base class measures it
        // when placing the popup.
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        if (Build.VERSION.SDK_INT >= 21) { //5.0及以上才是使用自定义动画，此样式什么也不作
            setAnimationStyle(0);
        }
        ListView listView = (ListView) view.findViewById(R.id.popup_reward_listview);
        // The list is sized from the screen size, not from the number of items. For example, on a
        // 1080x1920 screen it is 1920*0.391 = 750px high and 1080*0.333 = 359px wide, after
        // truncation.
        listView.getLayoutParams().height = (int)(ScreenUtils.getScreenHeight(activity) * 0.391); //75 / 192(标准宽375下高)
        listView.getLayoutParams().width = (int)(ScreenUtils.getScreenWidth(activity) * 0.333); //125 / 375
        // The adapter gets the same array the listener later receives, so marks the caller makes
        // in the callback are what the adapter reads.
        listView.setAdapter(new RewardListAdapter(activity, selectedRewards));

        //设置监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing before the callback restores the window alpha before the listener
                // runs.
                RewardCardPopup.this.dismiss();
                if(RewardCardPopup.this.listener != null)
                    RewardCardPopup.this.listener.onRewardSelected(position, selectedRewards);
            }
        });

        //对外部点击消失也能监听到
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Also runs on outside touches, which never pass through the item click handler.
                setWindowAlpha(1f);
            }
        });

    }



    @Override
    public void showRelativeToWithOffset(@NonNull final View anchor, final int verticalType, final int horizontalType, final int xOff, final int yOff) {
        // Placement happens first so the content is attached when the posted reveal reads its
        // position. The dimming here is heavier than in the other popups.
        super.showRelativeToWithOffset(anchor, verticalType, horizontalType, xOff, yOff);
        if(Build.VERSION.SDK_INT >= 21) {
            revealFrom(anchor);
        }
        //虚化背景
        setWindowAlpha(0.7f);
    }

    /**
     * 开启对内容的动画显示，来自某点
     */
    @TargetApi(21)
    private void revealFrom(@NonNull final View anchor) {
        final View contentView = getContentView();
        //用于将测量操作异步在绘制之后，这样才可以获得长宽
        contentView.post(new Runnable() {
            @Override
            public void run() {
                // 获取相对于PopupWindow内容跟布局的位置
                int[] contentViewLocation = new int[2];
                int[] anchorViewLocation = new int[2];
                contentView.getLocationOnScreen(contentViewLocation);
                // 获取锚点控件在屏幕的坐标
                anchor.getLocationOnScreen(anchorViewLocation);
                // 当计算动画执行结束左边时，要增加锚点的长宽的一半，这样位置才刚好符合
                int centerx = anchorViewLocation[0] - contentViewLocation[0] + anchor.getWidth() / 2;
                // The centre is the anchor's midpoint relative to the content's top-left corner.
                // It can be negative or beyond the content's size when the anchor lies outside the
                // popup.
                int centery = anchorViewLocation[1] - contentViewLocation[1] + anchor.getHeight() / 2;
                // 计算起始半径 & 结束半径
                contentView.measure(View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED);
                float startR = 0;
                // The radius reaches the farthest corner from the centre, so the reveal ends with
                // all of the content visible.
                float endR = (float) (Math.hypot(
                        Math.max(centerx, contentView.getMeasuredWidth() - centerx),
                        Math.max(centery, contentView.getMeasuredHeight() - centery)));

                // 开始动画
                if (contentView.isAttachedToWindow()) { //确保动画能执行
                    Animator animator = ViewAnimationUtils.createCircularReveal(contentView, centerx, centery, startR, endR);
                    // This reveal runs longer than the 300ms used by the other popups.
                    animator.setDuration(500);
                    animator.start();
                }
            }
        });
    }

    /**
     * 设置屏幕透明度（背景的变化）
     * @param alpha 透明度
     */
    public void setWindowAlpha(float alpha) {
        // Sets the alpha of the activity's whole window; 1 undoes the dimming.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha; // 0.0 - 1.0
        activity.getWindow().setAttributes(lp);
    }




    /**
     * Receives the tapped row index and the same array that was passed to the constructor.
     */
    public interface OnRewardSelectListener{
        void onRewardSelected(int position, SparseBooleanArray selectedRewards);
    }
}
