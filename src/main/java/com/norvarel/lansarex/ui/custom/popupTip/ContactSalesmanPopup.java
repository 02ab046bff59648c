/*
 * Builds a popup that lists salesman entries in a RecyclerView and shows it next to an anchor
 * view, using the offset placement from the base class. On API 21 and above, the window animation
 * is cleared and a circular reveal grows from the anchor's centre instead. Showing dims the
 * activity window to alpha 0.8, and the dismiss listener sets it back to 1. Tapping an entry
 * closes the popup, shows a loading dialog and fetches that user's info, then opens a one-to-one
 * chat on success or shows a toast on failure.
 */
package com.norvarel.lansarex.ui.custom.popupTip;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.factory.FactorySalesmanDetailData;
import com.norvarel.lansarex.ui.adapter.transaction.ContactSalesmanRvAdapter;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.yxim.contact.UserPageHelper;
import com.norvarel.lansarex.yxim.session.SessionHelper;

import java.util.ArrayList;

/**
 * 联系其他联系人信息弹出框
 */

public class ContactSalesmanPopup extends RelativePopupWindow {

    /**
     * Host activity, used to build the loading dialog, start the chat session and change the
     * window alpha, so it has to stay valid while the popup or its callbacks are alive.
     */
    private Activity activity;

    public ContactSalesmanPopup(Activity activity, final ArrayList<FactorySalesmanDetailData> salesmanInfoList){
        this.activity = activity;
        final View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_contact_others, null);
        //关联rv
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.popup_rv_contacts);
        // The list must be non-null, since size() is read directly. Only the container's height is
        // changed; the RecyclerView fills it.
        LinearLayout llContent = (LinearLayout) contentView.findViewById(R.id.popup_ll_content);
        //先修改ll的高
        if(salesmanInfoList.size() > 4){
            // With more than four entries the container is fixed at 200dp and the list scrolls
            // inside it; with four or fewer, or none, it wraps its rows. For example, 6 entries
            // give a 200dp box and 3 entries give a box as tall as three rows.
            llContent.getLayoutParams().height = ScreenUtils.dp2px(activity, 200);
        } else {
            llContent.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Keeps list scrolling from being passed to parent views as nested scroll.
        recyclerView.setNestedScrollingEnabled(false);
        //初始化Rv
        final ContactSalesmanRvAdapter adapter = new ContactSalesmanRvAdapter(recyclerView, new ArrayList<FactorySalesmanDetailData>());
        // The adapter starts with an empty list; the real entries are supplied afterwards through
        // setData.
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreEnabled(false); //关闭加载更多
        // The load-more footer is given zero height and then hidden, so no blank row is left under
        // the last entry.
        adapter.getLoadMoreHelper().createView().getLayoutParams().height = 0; //将占位的空白加载更多也撑开为0
        adapter.getLoadMoreHelper().hideView(); //隐藏加载更多
        adapter.setData(salesmanInfoList, 1); //填充数据
        //设置popop参数
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set so that outside touches and the back key can close the
        // popup. It is fully transparent, so only the layout's own background is seen.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        if (Build.VERSION.SDK_INT >= 21) { //5.0及以上才是使用自定义动画，此样式什么也不作
            // Style 0 turns off the window's enter and exit animation, so the circular reveal is
            // the only entrance effect. Below API 21 the default animation stays.
            setAnimationStyle(0);
        }
        //设置监听器
        adapter.setOnSalesmanClickListener(new ContactSalesmanRvAdapter.OnSalesmanClickListener() {
            @Override
            public void onItemClick(int position, final FactorySalesmanDetailData info) {
                // Dismissing first runs the dismiss listener, which restores the window alpha
                // before the loading dialog appears.
                ContactSalesmanPopup.this.dismiss();
                //跳转到客服聊天页
                final Dialog dialog = DialogHelper.createTipDialog(ContactSalesmanPopup.this.activity, "正在加载联系人中...");
                UserPageHelper.GetUserInfoAndAdd(info.acc_id,
                        new UserPageHelper.OnDataComplete() {
                            @Override
                            public void onSuccess() {
                                //跳转聊天页
                                dialog.dismiss();
                                // The chat opens only after the user info has loaded, and with the
                                // same account id that was fetched.
                                SessionHelper.startP2PSession(
                                        ContactSalesmanPopup.this.activity, info.acc_id);
                            }

                            @Override
                            public void onError() {
                                //更新错误
                                ToastUtils.show("获取用户信息失败");
                                // The dialog is dismissed on both success and error, so it never
                                // stays up after the fetch ends.
                                dialog.dismiss();
                            }
                        });
            }

            @Override
            public void onCallClick() {
                // The call action only closes the popup here.
                ContactSalesmanPopup.this.dismiss();
            }
        });
        //设置消失背景恢复
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every kind of dismissal (item tap, call tap, outside touch), so the
                // dimming set when showing is always undone.
                setWindowAlpha(1f);
            }
        });

    }

    /**
     * Positioning runs first so the content is attached before the posted reveal measures it.
     * After that the background is dimmed to 0.8.
     */
    @Override
    public void showRelativeToWithOffset(@NonNull final View anchor, final int verticalType, final int horizontalType, final int xOff, final int yOff) {
        super.showRelativeToWithOffset(anchor, verticalType, horizontalType, xOff, yOff);
        if(Build.VERSION.SDK_INT >= 21) {
            revealFrom(anchor);
        }
        //虚化背景
        setWindowAlpha(0.8f);
    }

    /**
     * 开启对内容的动画显示，来自某点
     */
    @TargetApi(21)
    private void revealFrom(@NonNull final View anchor) {
        // The work is posted to the content view so it runs after the window has been laid out,
        // when screen positions and sizes can be read.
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
                // The reveal centre is the anchor's centre, expressed in the content's
                // coordinates. For example, an anchor at (100,300) sized 40x40 and content at
                // (60,340) give centerx = 100-60+20 = 60 and centery = 300-340+20 = -20, so the
                // reveal starts just above the popup's top edge.
                int centery = anchorViewLocation[1] - contentViewLocation[1] + anchor.getHeight() / 2;
                // 计算起始半径 & 结束半径
                contentView.measure(View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED);
                float startR = 0;
                // The end radius is the distance from the centre to the farthest corner, so the
                // circle covers the whole content. For example, content of 200x150 with centre
                // (60,-20) gives hypot(max(60,140), max(-20,170)) = hypot(140,170), about 220.
                float endR = (float) (Math.hypot(
                        Math.max(centerx, contentView.getMeasuredWidth() - centerx),
                        Math.max(centery, contentView.getMeasuredHeight() - centery)));

                // 开始动画
                if (contentView.isAttachedToWindow()) { //确保动画能执行
                    // A circular reveal cannot start on a detached view. If the popup was closed
                    // before this runnable ran, the animation is skipped.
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
        // Changes the alpha of the whole activity window. The popup lives in its own window, so it
        // is not affected.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha; // 0.0 - 1.0
        activity.getWindow().setAttributes(lp);
    }


}
