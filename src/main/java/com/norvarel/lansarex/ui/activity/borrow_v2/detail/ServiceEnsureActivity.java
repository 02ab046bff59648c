/*
 * Shows a service-guarantee section, a title and a list of sub-title and description rows, in a
 * bottom-pinned window 80% of the screen high and full width. onCreate sizes the window, reads the
 * section from the "content" extra, finds the views, then binds the data. That order matters,
 * because bindData writes into the views that initViews looks up.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.detail;

import android.app.Activity;
import android.content.Context;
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
import com.norvarel.lansarex.net.bean.borrow_v2.detail.BorrowSaleDetail.Commitment.DetailList;
import com.norvarel.lansarex.net.bean.borrow_v2.detail.BorrowSaleDetail.Commitment.DetailList.SubContent;

import java.util.List;

public class ServiceEnsureActivity extends Activity {

    private TextView titleView;
    private RecyclerView recyclerView;
    /**
     * Null when the "content" extra is absent; bindData then leaves the title and list blank.
     */
    private DetailList detail;
    /**
     * The row list taken from the section; the adapter reads from this same list.
     */
    private List<SubContent> subContents = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_ensure);
        setupWindow();
        detail = (DetailList) getIntent().getSerializableExtra("content");
        // Logs the received section so the incoming data can be checked.
        Log.i("ServiceEnsureActivity", "服务保障: " + detail);
        initViews();
        bindData();
    }

    /**
     * Also wires the OK button so that it closes the screen.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.rv_service_ensure);
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Sets the layout manager, animator and adapter only when a section arrived, so a missing
     * extra leaves an empty list.
     */
    private void bindData() {
        if (detail != null) {
            titleView.setText(detail.title);
            subContents = detail.list;
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(new ServiceAdapter(this, subContents));

        }
    }


    /**
     * The same sizing as the product-info window: with a 1920 by 1080 display, it is 1536 pixels
     * high and 1080 wide.
     */
    private void setupWindow() {
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.8);
        p.width = (int) (d.getWidth() * 1.0);
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * One row per sub-content: the sub-title goes in the title view and the content in the
     * description view.
     */
    private class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> {

        private Context context;
        private List<SubContent> subContents;

        public ServiceAdapter(Context context, List<SubContent> subContents) {
            this.context = context;
            this.subContents = subContents;
        }

        @Override
        public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the row is built without the RecyclerView's layout
            // parameters.
            View view = LayoutInflater.from(context).inflate(R.layout.item_borrowsale_service_ensure, null);
            return new ServiceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ServiceViewHolder holder, int position) {
            holder.titleView.setText(subContents.get(position).sub_title);
            holder.describeView.setText(subContents.get(position).content);
        }

        @Override
        public int getItemCount() {
            return subContents.size();
        }

        class ServiceViewHolder extends RecyclerView.ViewHolder {
            TextView titleView, describeView;


            ServiceViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                describeView = (TextView) itemView.findViewById(R.id.tv_describe);
            }
        }
    }
}
