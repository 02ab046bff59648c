/*
 * Shows the same stack of floating message rows as FloatingMsgPopup, but in its own window added
 * through WindowManager rather than inside an activity. The constructor builds the layout params
 * and inflates the container. addMessage animates rows in and out and refills from
 * NorvaRelApplication.floatMessageList. show or checkPermissionAndShow attaches the window or
 * updates it. Both classes take messages from the head of that shared list, so a message taken by
 * one is not shown by the other.
 */
package com.norvarel.lansarex.ui.custom.floatMsg;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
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
 * 描述：悬浮消息View
 */

public class FloatingMsgView
{
    /**
     * Used for the window service, inflation, image loading and launching the detail screen.
     */
    private Context context;
    private WindowManager windowManager;
    /*
        视图在屏幕上的布局。通过修改布局可以,调整视图的属性,类似移动坐标
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * Window position in pixels from the top-left corner; it is copied into the layout params
     * once, when they are built.
     */
    private int posX;
    private int posY;
    //是否已添加到窗口
    public boolean showing = false;
    /**
     * Root inflated from view_floating_msg; this is the view that is added to, or updated in,
     * WindowManager.
     */
    private View rootView;
    private LinearLayout msgGroup;
    private ArrayList<View> activeViews;//当前活跃的子View——单条悬浮消息，包括正处于插入和移除动画与正在停靠的悬浮消息

    public FloatingMsgView(Context context, int x, int y)
    {
        this.context = context;
        this.posX = x;
        this.posY = y;
        activeViews = new ArrayList<>();
        // init must run after posX and posY are assigned, because createLayoutParams reads them.
        init();
    }

    /**
     * 悬浮消息View初始化
     */
    private void init()
    {
        windowManager = (WindowManager) context.
                getSystemService(Context.WINDOW_SERVICE);
        layoutParams = createLayoutParams();
        rootView = LayoutInflater.from(context).inflate(
                R.layout.view_floating_msg, null);
        initMsgGroup();
    }

    /**
     * 创建悬浮窗的布局参数
     */
    public WindowManager.LayoutParams createLayoutParams()
    {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // x and y are measured from the top-left corner because of the gravity set below.
        params.x = posX;
        params.y = posY;
        // TYPE_TOAST makes this a window of its own type, separate from any activity's window.
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        //以左上角为原点，配合x、y定位
        params.gravity = Gravity.TOP | Gravity.LEFT;
        /**像素格式*/
        params.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE leaves key input with the window underneath, and
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        // Full width, with the height growing as rows are stacked.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    private void initMsgGroup()
    {
        msgGroup = (LinearLayout) rootView.findViewById(
                R.id.floating_msg_ll_group);//获取当前布局视图中的动态插入子View的ViewGroup
    }

    /**
     * 往界面中添加悬浮消息
     */
    public void addMessage(FloatMessageData data)
    {
        // Null data is ignored.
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
            LogUtils.printLong("floatMsg", "FloatingMsgView ---- 适配数据");
            // The title is rendered as HTML.
            contentView.setText(Html.fromHtml(content));
            // This call is not wrapped in a try block, so an exception from the image loader
            // leaves addMessage after the title is set but before the row is added.
            ImageHelper.loadImage(context, imageView, imageUrl, 222, 222, true, 0);
            ///////////////////////////////////////////////////////////////////////////
            //2. 为适配好数据的view设置显示和移除动画
            ///////////////////////////////////////////////////////////////////////////
            final ObjectAnimator showAnimator = ObjectAnimator.ofFloat(
                    view, "translationX", -ScreenUtils.getScreenWidth(), 0);
            // Show slides the row from one screen width to the left back to 0, hide slides it back
            // out, and each takes 666 ms.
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
                                       "FloatingMsgView ---- 插入动画开始");
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // standing_time is in seconds; a value of 3 gives a 3000 ms stay after the
                    // slide-in ends before the timed hide.
                    LogUtils.printLong("floatMsg",
                                       "FloatingMsgView ---- 插入动画结束");
                    contentView.setEllipsize(TextUtils.TruncateAt.MARQUEE);//当TextView的内容超出其显示区域时，使TextView可滚动
                    contentView.setMarqueeRepeatLimit(1);//设置重复展示次数
                    // Selecting the TextView starts the single-repeat marquee.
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
                                                   "FloatingMsgView ---- " +
                                                           "移除动画还没开始也没有正在进行，" +
                                                           "则在延时后开始移除动画");
                                // Skipped only when hideAnimator reports being both started and
                                // running, so a hide started by a tap is not restarted.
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
                    // Dropping the click listener stops repeated taps from relaunching the detail
                    // screen while the row leaves.
                    layout.setOnClickListener(null);
                    LogUtils.printLong("floatMsg",
                                       "FloatingMsgView ---- 移除动画开始");
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    //判断当前正在悬浮显示的消息集合中是否存在这个正在处理的item且存在于父容器中，存在则移除
                    if (activeViews.indexOf(view) == -1
                            || msgGroup.indexOfChild(view) == -1)
                    {
                        // A row that is no longer tracked or no longer in the container is neither
                        // removed nor used to trigger a refill.
                        return;
                    }
                    LogUtils.printLong("floatMsg",
                                       "FloatingMsgView ---- 当前view存在于" +
                                               "mCurrentFloatingMsg集合中" +
                                               "且存在于mLlMsgGroup容器中，" +
                                               "进行下一步操作");
                    LogUtils.printLong("floatMsg",
                                       "FloatingMsgView ---- 移除动画结束");
                    // Keeping msgGroup and activeViews in step keeps getActiveCount equal to the
                    // visible rows.
                    msgGroup.removeView(view);
                    activeViews.remove(view);
                    // NorvaRelApplication.initCounter caps how many messages are shown at once. The
                    // next message comes from the head of the shared list, which FloatingMsgPopup
                    // also drains.
                    if (NorvaRelApplication.initCounter > activeViews.size()
                            && NorvaRelApplication.getInstance().floatMessageList.size() != 0)//正在展示的数量未达上限且缓存中还有消息时，补充下一条
                    {
                        // Example: with initCounter 2, one row left active and a queue of 3, the
                        // head message is added and 2 remain queued.
                        FloatMessageData data = NorvaRelApplication.getInstance().
                                floatMessageList.remove(0);
                        addMessage(data);
                        LogUtils.printLong("floatMsg",
                                           "FloatingMsgView ---- 添加后悬浮消息缓存集合中的缓存数量:"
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
                    // A tap starts the hide early, cutting the standing time short.
                    if (!hideAnimator.isStarted() || !hideAnimator.isRunning())
                    {
                        LogUtils.printLong("floatMsg",
                                           "FloatingMsgView ---- " +
                                                   "移除动画还没开始也没有正在进行，" +
                                                   "则在点击时开始移除动画");
                        hideAnimator.start();
                    }
                    //页面跳转
                    LogUtils.printLong("floatMsg",
                                       "FloatingMsgView ---- 跳转携带的数据: uuid = " + msgUUid + " ; " +
                                               "warehouse_region_id = " + warehouseId + " ; " +
                                               "product_id = " + productId);
                    // The detail screen is opened with the product and warehouse region ids of
                    // this row.
                    BorrowProductDetailActivity.launch(context, productId, warehouseId);
                }
            });
            //4. 添加到集合中，并开始移动画状态
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, //layoutParams.width
                    LinearLayout.LayoutParams.WRAP_CONTENT //layoutParams.height
            );
            // The newest row goes to the top of the group.
            msgGroup.addView(view, 0, layoutParams);
            // Counted from before its slide-in, so getActiveCount includes rows that are still
            // animating.
            activeViews.add(view);
            showAnimator.start();
        }
    }

    /**
     * 获取容器子View数量
     */
    public int getActiveCount()
    {
        // Counts rows from insertion until their hide animation ends.
        return activeViews != null ? activeViews.size() : 0;
    }

    public void show()
    {
        if (layoutParams == null)
        {
            throw new IllegalStateException(
                    "WindowManager.LayoutParams can not be null");
        }
        try
        {
            // Calling show repeatedly therefore adds the view once and afterwards only reapplies
            // layoutParams.
            windowManager.updateViewLayout(rootView, layoutParams);
            showing = true;
        } catch (IllegalArgumentException e)//视图尚未添加到窗口时updateViewLayout会抛出异常，此时改为添加
        {
            windowManager.addView(rootView, layoutParams);
            showing = true;
        }
    }

    /**
     * On API 26 and above the view is shown only when the app may draw overlays; otherwise showing
     * is set to false and nothing is added. Below 26, show runs directly.
     */
    public void checkPermissionAndShow()
    {
        //高版本系统需先判断悬浮窗权限
        if (Build.VERSION.SDK_INT >= 26)
        {
            // The check uses the application instance from NorvaRelApplication, not the context
            // passed to the constructor.
            if (!android.provider.Settings.canDrawOverlays(NorvaRelApplication.getInstance()))
            {
                // showing becomes false here even if the view was attached earlier; the window
                // itself is not removed.
                showing = false;
                LogUtils.printLong("floatMsg", "缺少应用窗口权限");
            } else
            {
                show();
                LogUtils.printLong("floatMsg", "已经授过权，直接添加悬浮窗");
            }
        } else
        {
            show();
        }
    }
}
