/*
 * Shows a product's attributes as a list of name and value rows in a window that fills the screen
 * width and 80% of its height, pinned to the bottom. The starter passes the attributes as a
 * serializable list under the "productInfo" extra. onCreate sizes the window, wires the OK button
 * to close the screen, then hands the list to a RecyclerView adapter.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class ProductInfoActivity extends Activity {

    /**
     * Set only when the "productInfo" extra is present; the adapter reads from this same list.
     */
    private List<BorrowSaleDetail.ProductAttribute> productAttributes = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productinfo);
        setupWindow();
        RecyclerView rvProductInfo = (RecyclerView) findViewById(R.id.rv_productinfo_detail);
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Intent intent = getIntent();
        // If the extra is missing, no layout manager or adapter is set, so the list area stays
        // empty.
        List<BorrowSaleDetail.ProductAttribute> attributes = (List<BorrowSaleDetail.ProductAttribute>) intent.getSerializableExtra("productInfo");
        if (attributes != null) {
            productAttributes = attributes;
            rvProductInfo.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rvProductInfo.setItemAnimator(new DefaultItemAnimator());
            rvProductInfo.setAdapter(new ProductAdapter(productAttributes));
        }


    }

    /**
     * With a 1920 by 1080 display, the window becomes 1536 pixels high and 1080 wide.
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
     * One row per attribute: the name goes in the key view and the value in the value view, in
     * list order.
     */
    private class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

        private List<BorrowSaleDetail.ProductAttribute> attributes;

        public ProductAdapter(List<BorrowSaleDetail.ProductAttribute> attributes) {
            this.attributes = attributes;
        }

        @Override
        public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the row layout is built without the RecyclerView's
            // layout parameters.
            View view = LayoutInflater.from(ProductInfoActivity.this).inflate(R.layout.item_borrowsale_detail_productinfo_detail, null);
            return new ProductViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ProductViewHolder holder, int position) {
            holder.keyView.setText(attributes.get(position).name);
            holder.valueView.setText(attributes.get(position).value);
        }

        @Override
        public int getItemCount() {
            // The row count follows the list's current size.
            return attributes.size();
        }

        class ProductViewHolder extends RecyclerView.ViewHolder {

            TextView keyView, valueView;

            ProductViewHolder(View itemView) {
                super(itemView);
                keyView = (TextView) itemView.findViewById(R.id.tv_key);
                valueView = (TextView) itemView.findViewById(R.id.tv_value);
            }
        }
    }
}
