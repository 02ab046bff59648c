/*
 * Binds each tool entry of the "mine" screen into a fixed-height row that shows its alias and
 * icon, and passes taps on the row to a single listener. The base adapter supplies the holder and
 * calls bindItem for each position. The view fields hold only the views of the row being bound,
 * and they are reassigned on every call.
 */
package com.norvarel.lansarex.ui.adapter.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.main.mine.ModuleMineData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * @ClassName:MineOtherToolsRvAdapter
 * @Description:我的工具列表
 */
public class MineOtherToolsRvAdapter extends BaseRecyclerViewAdapter<ModuleMineData.ItemBottomData, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    public MineOtherToolsRvAdapter(RecyclerView recyclerView, ArrayList<ModuleMineData.ItemBottomData> dataList) {
        super(recyclerView, dataList);
    }

    private OnItemClickListener listener;

    private RelativeLayout contentLayout;
    private ImageView iconView;
    private TextView titleView;
    private TextView tipView;

    @Override
    public void bindItem(RecyclerViewHolder holder, final ModuleMineData.ItemBottomData item, int position) {
        contentLayout = holder.findViewCached(R.id.mine_tools_rl_content);
        iconView = holder.findViewCached(R.id.mine_tools_iv_image);
        titleView = holder.findViewCached(R.id.mine_tools_tv_text);
        tipView = holder.findViewCached(R.id.mine_tools_tv_tip);

        // Row height is forced to 88 dp on every bind. Existing layout params are edited in place;
        // new ones, with wrap-content width, are created only when the row has none.
        if (contentLayout.getLayoutParams() != null) {
            contentLayout.getLayoutParams().height = ScreenUtils.dp2px(context, 88.0F);
        } else {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ScreenUtils.dp2px(context, 88.0F));
            contentLayout.setLayoutParams(layoutParams);
        }

        // For a null item only the height is applied, and the text, icon and click handler are not
        // set.
        if (item != null) {
            titleView.setText(item.alias);
            ImageHelper.loadPngImage(context, iconView, item.icon, true, 0);
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one registered after binding still
                    // gets taps. With no listener set, a tap does nothing.
                    if (null != listener) {
                        listener.onItemClick(item);
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_mine_other_tools;
    }

    /**
     * Receives the tapped tool entry itself, not its position.
     */
    public interface OnItemClickListener {
        void onItemClick(ModuleMineData.ItemBottomData moreData);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
