/*
 * Shows a stack of floating message rows inside a non-focusable PopupWindow placed over an
 * activity. createPopup builds the window and inflates the container, and it must run before
 * showInWindow, which uses popupWindow without a null check. addMessage inflates one row per
 * FloatMessageData, slides it in from the left, keeps it for the message's standing time, then
 * slides it out. When a row leaves, the next queued message is taken from the application-wide
 * floatMessageList while the number of active rows stays under NorvaRelApplication.initCounter.
 * activeViews and msgGroup hold the same rows, and both are checked before a row is removed.
 */
package com.norvarel.lansarex.ui.custom.floatMsg;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.message.FloatMessageData;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.BorrowProductDetailActivity;
import com.norvarel.lansarex.ui.custom.roundedImage.RoundedImageView;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.LogUtils;

import java.util.ArrayList;

/**
 * 描述：悬浮消息
 */

public class FloatingMsgPopup
        implements PopupWindow.OnDismissListener
{
    /**
     * Used to inflate rows, load images and launch the product detail screen.
     */
    private Context context;
    private PopupWindow popupWindow;
    private int offsetX;//x轴偏移
    private int offsetY;//y轴偏移
    protected View contentView;//内容视图

    protected boolean allowShow = true;
    protected boolean allowDismiss = true;

    private LinearLayout msgGroup;//消息容器
    private ArrayList<View> activeViews;//当前活跃的子View——单条悬浮消息，包括正处于插入和移除动画与正在停靠的悬浮消息
    private PopupWindow.OnDismissListener dismissListener;

    public FloatingMsgPopup(Context context, int offsetX, int offsetY)
    {
        this.context = context;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        activeViews = new ArrayList<>();
    }

    /**
     * 创建指定的PopupWindow
     */
    @SuppressWarnings("unchecked")
    public <T extends FloatingMsgPopup> T createPopup()
    {
        // An existing PopupWindow is reused on repeated calls, but the content view and msgGroup
        // are inflated anew each time, so rows added before a second call are not in the new
        // container.
        if (popupWindow == null)
        {
            popupWindow = new PopupWindow();
        }

        // This hook runs before inflation; onViewInflated runs after the layout is inflated, so
        // subclasses can work with contentView there.
        onCreateContent();
        contentView = LayoutInflater.from(context).inflate(
                R.layout.view_floating_msg, null);//加载页面布局文件
        msgGroup = (LinearLayout) contentView.findViewById(
                R.id.floating_msg_ll_group);//获取当前布局视图中的动态插入子View的ViewGroup
        // 自定义
        popupWindow.setContentView(contentView);
        // 宽、高
        popupWindow.setWidth(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
        // Full width, with the height following the number of stacked rows.
        popupWindow.setHeight(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 页面初始化
        onViewInflated(contentView);
        // 设置焦点，这个没有焦点
        popupWindow.setFocusable(false);
        // 点击外部不消失
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(null);
        // 设置Popup内容视图可获取焦点
        popupWindow.getContentView().setFocusable(true);
        popupWindow.getContentView().setFocusableInTouchMode(true);
        // Routes both dismiss() calls and system dismissals through handleDismiss.
        popupWindow.setOnDismissListener(this);
        // The unchecked cast returns this object typed as the caller's subclass so calls can chain
        // without a cast; asking for a type this object is not fails with ClassCastException at
        // the call site.
        return (T) this;
    }

    /**
     * 往界面中添加悬浮消息
     */
    public void addMessage(FloatMessageData data)
    {
        // Null data is ignored and nothing is added.
        if (data != null)
        {
            // 1. 开始适配数据
            /**悬浮消息内容*/
            final View view = LayoutInflater.from(context).inflate(
                    R.layout.item_float_msg_content, null);
            final LinearLayout layout = (LinearLayout) view.findViewById(R.id.float_msg_ll_content);
            RoundedImageView imageView = (RoundedImageView) view.findViewById(R.id.float_msg_img);
            final TextView contentView = (TextView) view.findViewById(
                    R.id.float_msg_tv_content);
            String imageUrl = data.product_image;
            final String content = data.title;
            final String msgUUid = data.uuid;
            final String productId = data.product_id;
            final String warehouseId = data.warehouse_region_id;
            final long standingSecond = data.standing_time;
            LogUtils.printLong("floatMsg", "FloatingMsgPopup ---- 适配数据");
            // The title is rendered as HTML, so any tags in it format the text.
            contentView.setText(Html.fromHtml(content));
            try
            {
                // Exceptions from the image loader are only logged, and the row is still added and
                // shown.
                ImageHelper.loadImage(context, imageView, imageUrl, 222, 222, true, 0);
            } catch (Exception e)
            {
                LogUtils.printLong("floatMsg", "出现异常了 ---- " + e.getLocalizedMessage());
            }
            ///////////////////////////////////////////////////////////////////////////
            //2. 为适配好数据的view设置显示和移除动画
            ///////////////////////////////////////////////////////////////////////////
            final ObjectAnimator showAnimator = ObjectAnimator.ofFloat(
                    view, "translationX", -ScreenUtils.getScreenWidth(), 0);
            // The two animators mirror each other: show moves the row from one screen width left
            // of its place to 0, and hide moves it back off the left edge, each over 666 ms.
            final ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(
                    view, "translationX", 0, -ScreenUtils.getScreenWidth());
            showAnimator.setDuration(666);
            hideAnimator.setDuration(666);
            showAnimator.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                    LogUtils.printLong("floatMsg",
                                       "FloatingMsgPopup ---- 插入动画开始");
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // Once the row is in place its standing time starts; standing_time is in
                    // seconds, so a value of 5 gives a 5000 ms delay before the timed hide.
                    LogUtils.printLong("floatMsg",
                                       "FloatingMsgPopup ---- 插入动画结束");
                    contentView.setEllipsize(TextUtils.TruncateAt.MARQUEE);//当TextView的内容超出其显示区域时，使TextView可滚动
                    contentView.setMarqueeRepeatLimit(1);//设置重复展示次数
                    // Selecting the TextView starts the marquee, and with a repeat limit of 1 a
                    // long title scrolls once.
                    contentView.setSelected(true);
                    //动画结束后设置自动向隐藏的动画
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            /*
                              移除动画可能已因点击而开始，此时不再重复开始
                             */
                            if (!hideAnimator.isStarted()
                                    || !hideAnimator.isRunning())
                            {
                                LogUtils.printLong("floatMsg",
                                                   "FloatingMsgPopup ---- " +
                                                           "移除动画还没开始也没有正在进行，" +
                                                           "则在延时后开始移除动画");
                                // The condition is false only when hideAnimator reports being both
                                // started and running, so a hide already under way from a tap is
                                // not restarted; a hide that has already finished is started
                                // again, and its end handler then returns at the guard.
                                hideAnimator.start();
                            }
                        }
                    }, standingSecond * 1000);
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {

                }
            });
            hideAnimator.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                    // Clearing the click listener when the hide starts stops a second tap from
                    // launching the detail screen again while the row slides out.
                    layout.setOnClickListener(null);
                    LogUtils.printLong("floatMsg",
                                       "FloatingMsgPopup ---- 移除动画开始");
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    //判断当前正在悬浮显示的消息集合中是否存在这个正在处理的item且存在于父容器中，存在则移除
                    if (activeViews.indexOf(view) == -1
                            || msgGroup.indexOfChild(view) == -1)
                    {
                        // A row that was already removed, or whose container was replaced by a
                        // later createPopup, is left alone, so a repeated hide end neither removes
                        // nor refills twice.
                        return;
                    }
                    LogUtils.printLong("floatMsg",
                                       "FloatingMsgPopup ---- 当前view存在于" +
                                               "mCurrentFloatingMsg集合中" +
                                               "且存在于mLlMsgGroup容器中，" +
                                               "进行下一步操作");
                    LogUtils.printLong("floatMsg",
                                       "FloatingMsgPopup ---- 移除动画结束");
                    // The container and activeViews are updated together so that getActiveCount
                    // matches the visible rows.
                    msgGroup.removeView(view);
                    activeViews.remove(view);
                    // NorvaRelApplication.initCounter caps how many messages are shown at once. The
                    // next message is taken from the head of the shared list, so queued messages
                    // appear in arrival order.
                    if (NorvaRelApplication.initCounter > activeViews.size()
                            && NorvaRelApplication.getInstance().floatMessageList.size() != 0)//正在展示的数量未达上限且缓存中还有消息时，补充下一条
                    {
                        // Example: with initCounter 3, two rows still active and four messages
                        // queued, one message is taken from the head and added, leaving three
                        // active and three queued; each finished row fills at most one slot.
                        FloatMessageData data = NorvaRelApplication.getInstance().
                                floatMessageList.remove(0);
                        // addMessage inserts the row at the top and starts its own show animation,
                        // so the refilled row slides in above the others.
                        addMessage(data);
                        LogUtils.printLong("floatMsg",
                                           "FloatingMsgPopup ---- 添加后悬浮消息缓存集合中的缓存数量:"
                                                   + NorvaRelApplication.getInstance().floatMessageList
                                                   .size());
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {

                }
            });
            //3. 设置点击事件
            layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Starting the hide here makes the row leave regardless of its remaining
                    // standing time; a tap while a hide is running does not restart it.
                    if (!hideAnimator.isStarted() || !hideAnimator.isRunning())
                    {
                        LogUtils.printLong("floatMsg",
                                           "FloatingMsgPopup ---- " +
                                                   "移除动画还没开始也没有正在进行，" +
                                                   "则在点击时开始移除动画");
                        hideAnimator.start();
                    }
                    //页面跳转
                    LogUtils.printLong("floatMsg",
                                       "FloatingMsgPopup ---- 跳转携带的数据: uuid = " + msgUUid + " ; " +
                                               "warehouse_region_id = " + warehouseId + " ; " +
                                               "product_id = " + productId);
                    // Navigation happens on every tap that reaches this listener, whether or not
                    // this tap started the hide.
                    BorrowProductDetailActivity.launch(context, productId, warehouseId);
                }
            });
            //4. 添加到集合中，并开始移动画状态
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, //layoutParams.width
                    LinearLayout.LayoutParams.WRAP_CONTENT //layoutParams.height
            );
            // Index 0 puts the newest row at the top of the vertical group.
            msgGroup.addView(view, 0, layoutParams);
            // The row is registered before the show animation starts, so getActiveCount already
            // counts it while it slides in.
            activeViews.add(view);
            showAnimator.start();
            LogUtils.printLong("floatMsg", "FloatingMsgPopup ---- 适配数据完成");
        }
    }

    /**
     * 获取容器子View数量
     */
    public int getActiveCount()
    {
        // Counts rows from insertion until their hide animation ends, including rows that are
        // still animating.
        return activeViews != null ? activeViews.size() : 0;
    }

    /**
     * 在Activity指定的位置显示PopupWindow
     *
     * @param activity 需要显示的Activity
     */
    public void showInWindow(Activity activity)
    {
        //1. 获取当前界面的根view
        View parent = activity.getWindow().getDecorView().getRootView();
        // The window is centered on the decor view and then moved up by 36% of screen height; on a
        // 2000 px tall screen the y offset is -720.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0,
                                   (int) (-ScreenUtils.getScreenHeight(context) * 0.36));
        LogUtils.printLong("floatMsg", "FloatingMsgPopup ---- PopupWindow出现");
    }

    /**
     * 创建内容视图前回调
     */
    protected void onCreateContent()
    {
    }

    /**
     * View依附到PopupWindow时回调
     */
    protected void onViewInflated(View view)
    {
    }

    /**
     * Popup Dismissed
     */
    protected void onDismissed()
    {
    }

    public PopupWindow getPopupWindow()
    {
        return popupWindow;
    }

    public void dismiss()
    {
        // Does nothing if createPopup has not run yet.
        if (popupWindow != null)
        {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss()
    {
        // PopupWindow calls this after it closes, whether through dismiss() here or by another
        // route.
        handleDismiss();
    }

    /**
     * Popup消失处理
     */
    private void handleDismiss()
    {
        // Order: the dismiss listener is notified first (when one is set), then a second dismiss
        // runs only if the window still reports showing, then the subclass hook runs.
        if (dismissListener != null)
        {
            dismissListener.onDismiss();
        }
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }
        onDismissed();
    }
}
