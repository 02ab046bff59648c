/*
 * Shows a window anchored to the screen bottom that lists tips passed in as a serializable TipList
 * under the "content" intent extra. onCreate sizes the window, binds the views, then reads the
 * extra and fills a title plus a vertical RecyclerView. The inner adapter maps each SubTip to a
 * row showing its sub_title and content. The OK button only finishes the activity.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrow_v2.detail.BorrowSaleDetail;

import java.util.List;

public class TipsActivity extends Activity {

    private TextView titleView;
    private RecyclerView tipsView;
    private TextView okView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);

        // Both helpers run after setContentView, because initViews looks up views in the layout it
        // inflated.
        initWindow();
        initViews();

        BorrowSaleDetail.TipList content = (BorrowSaleDetail.TipList) getIntent().getSerializableExtra("content");
        Log.i("TipsActivity", "content :" + content);
        // A missing extra leaves the title and list empty while the window still shows. The lines
        // below expect detailed_list to be present.
        if (content == null) return;

        titleView.setText(content.detailed_list.title);
        tipsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        tipsView.setItemAnimator(new DefaultItemAnimator());
        tipsView.setAdapter(new TipAdapter(content.detailed_list.list));
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        tipsView = (RecyclerView) findViewById(R.id.rv_tips_detail);
        okView = (TextView) findViewById(R.id.tv_ok);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initWindow() {
        Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // Example: on a display 1920 pixels tall the window gets 1536 pixels, and the int cast
        // drops any fraction.
        p.height = (int) (d.getHeight() * 0.8);   //高度设置为屏幕的0.8
        p.width = (int) (d.getWidth() * 1.0);    //宽度设置为屏幕的1.0
        getWindow().setAttributes(p);     //设置生效
        // Bottom gravity pins the shortened window to the lower edge, so the uncovered fifth of
        // the screen is above it.
        getWindow().setGravity(Gravity.BOTTOM);
    }


    /**
     * Read-only adapter that keeps the list reference it is given, so getItemCount and
     * onBindViewHolder both read the list the activity passed in.
     */
    private class TipAdapter extends RecyclerView.Adapter<TipAdapter.TipViewHolder> {
        private List<BorrowSaleDetail.TipList.DetailList.SubTip> tips;

        public TipAdapter(List<BorrowSaleDetail.TipList.DetailList.SubTip> tips) {
            this.tips = tips;
        }

        @Override
        public TipAdapter.TipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(TipsActivity.this).inflate(R.layout.item_borrowsale_tips_detail, null);
            return new TipViewHolder(root);
        }

        @Override
        public void onBindViewHolder(TipAdapter.TipViewHolder holder, int position) {
            // position runs from 0 to getItemCount() - 1 and indexes tips directly.
            holder.titleView.setText(tips.get(position).sub_title);
            holder.describeView.setText(tips.get(position).content);
        }

        @Override
        public int getItemCount() {
            return tips.size();
        }

        class TipViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView describeView;

            TipViewHolder(View itemView) {
                super(itemView);
                // The lookup runs inside itemView, so the row's tv_title does not collide with the
                // activity's own tv_title.
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                describeView = (TextView) itemView.findViewById(R.id.tv_describe);
            }
        }
    }

}
