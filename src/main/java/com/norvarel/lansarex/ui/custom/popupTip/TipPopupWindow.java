/*
 * Builds a popup that shows a single tip text, with an optional right-top background variant or a
 * separate centred layout. Text is rendered as HTML, and a placeholder is used when it is null or
 * empty. Both constructors wire a close area and a dismiss listener that resets the window alpha.
 * Showing uses the base class's placement, adds a 300ms circular reveal on API 21 and above, and
 * sets alpha to 1 instead of dimming.
 */
package com.norvarel.lansarex.ui.custom.popupTip;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.utils.ScreenUtils;

/**
 * 通用提示popupWindow
 */

public class TipPopupWindow extends RelativePopupWindow {

    /**
     * Used only to change the window alpha.
     */
    private Activity activity;

    /**
     * When isTipRightTop is true, the content uses the right-top background with 10dp left and
     * 18dp bottom padding; this replaces any top and right padding with 0. When it is false, the
     * layout's own background and padding are kept.
     */
    public TipPopupWindow(Activity activity, String content, boolean isTipRightTop){
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_common_tip_card, null);
        //根据位置判断改变背景设置
        if(isTipRightTop) {
            view.findViewById(R.id.ll_content).setBackgroundResource(R.drawable.tip_background_gray_right);
            view.findViewById(R.id.ll_content).setPadding(ScreenUtils.dp2px(activity, 10),0,0 ,
                    ScreenUtils.dp2px(activity, 18));
        }
        // Set before showing because the base class measures this view to place the popup.
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        if (Build.VERSION.SDK_INT >= 21) { //5.0及以上才是使用自定义动画，此样式什么也不作
            setAnimationStyle(0);
        }

        // The content goes through Html.fromHtml, so markup in it is rendered and a literal "<" or
        // "&" must be escaped. Null or empty content shows the placeholder text.
        TextView tvContent = (TextView) view.findViewById(R.id.tip_popup_tv_content);
        LinearLayout llClose = (LinearLayout) view.findViewById(R.id.tip_popup_ll_close);
        //设置属性
        tvContent.setText(Html.fromHtml(TextUtils.isEmpty(content) ? "未知提示" : content));
        //设置监听器
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing here goes through the same dismiss listener as an outside touch.
                TipPopupWindow.this.dismiss();
            }
        });
        //对外部点击消失也能监听到
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * Uses a different layout with a centred background and leaves its padding as is. That layout
     * must contain the same content and close view ids.
     */
    public TipPopupWindow(Activity activity, String content){
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_notice_tip_layout, null);
        //设置背景
        view.findViewById(R.id.ll_content).setBackgroundResource(R.drawable.bg_pop_tip_center);
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        if (Build.VERSION.SDK_INT >= 21) { //5.0及以上才是使用自定义动画，此样式什么也不作
            setAnimationStyle(0);
        }

        // The same content rules apply here: markup is rendered and a null or empty string shows
        // the placeholder.
        TextView tvContent = (TextView) view.findViewById(R.id.tip_popup_tv_content);
        LinearLayout llClose = (LinearLayout) view.findViewById(R.id.tip_popup_ll_close);
        //设置属性
        tvContent.setText(Html.fromHtml(TextUtils.isEmpty(content) ? "未知提示" : content));
        //设置监听器
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TipPopupWindow.this.dismiss();
            }
        });
        //对外部点击消失也能监听到
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the alpha even though this popup never dims it, which clears any dimming
                // left behind by another caller.
                setWindowAlpha(1f);
            }
        });
    }


    /**
     * Placement runs before the posted reveal so the content is attached and positioned. Alpha is
     * set to 1, so the screen behind stays undimmed.
     */
    @Override
    public void showRelativeToWithOffset(@NonNull final View anchor, final int verticalType, final int horizontalType, final int xOff, final int yOff) {
        super.showRelativeToWithOffset(anchor, verticalType, horizontalType, xOff, yOff);
        if(Build.VERSION.SDK_INT >= 21) {
            revealFrom(anchor);
        }
        //背景保持不变
        setWindowAlpha(1f);
    }

    /**
     * 开启对内容的动画显示，来自某点
     */
    @TargetApi(21)
    private void revealFrom(@NonNull final View anchor) {
        // Posting the work defers it until after layout, when the content's screen position and
        // size are known.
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
                // The anchor's centre is converted into content coordinates. For example, an
                // anchor at (50,200) sized 60x30 and content at (20,230) give centerx = 50-20+30 =
                // 60 and centery = 200-230+15 = -15.
                int centery = anchorViewLocation[1] - contentViewLocation[1] + anchor.getHeight() / 2;
                // 计算起始半径 & 结束半径
                contentView.measure(View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED);
                float startR = 0;
                // The radius is the distance to the farthest corner. For example, content of
                // 180x90 with centre (60,-15) gives hypot(120,105), about 159.
                float endR = (float) (Math.hypot(
                        Math.max(centerx, contentView.getMeasuredWidth() - centerx),
                        Math.max(centery, contentView.getMeasuredHeight() - centery)));

                // 开始动画
                if (contentView.isAttachedToWindow()) { //确保动画能执行
                    // Skipped when the content is no longer attached, because a circular reveal
                    // cannot start on a detached view.
                    Animator animator = ViewAnimationUtils.createCircularReveal(contentView, centerx, centery, startR, endR);
                    animator.setDuration(300);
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
        // Writes the alpha into the activity window's attributes and applies them again, which
        // affects the whole activity but not this popup's own window.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha; // 0.0 - 1.0
        activity.getWindow().setAttributes(lp);
    }


}
