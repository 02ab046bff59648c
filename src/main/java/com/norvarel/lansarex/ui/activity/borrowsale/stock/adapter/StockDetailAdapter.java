/*
 * Shows a stock record as one RecyclerView list: rows whose ListTypeItem type is 1 show a product
 * header, and all other rows show one sku. getItemViewType passes the item's type to
 * buildViewHolder, which picks a layout, and bindViewHolder casts the item's data by the same
 * type. The header's download link fetches the product's resource over HTTP behind a loading
 * dialog, then opens a BorrowResourceBuyDialog. handleResult lets the hosting screen reopen that
 * dialog from an activity result Intent. context must be an Activity wherever a dialog is built.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.stock.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.borrowsale.SaleDetail;
import com.norvarel.lansarex.net.bean.borrowsale.StockDetail;
import com.norvarel.lansarex.net.bean.widget.ListTypeItem;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.NumberButton;
import com.norvarel.lansarex.ui.custom.bottomDialog.BorrowResourceBuyDialog;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class StockDetailAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The caller's list is stored, not copied, so later changes to it need a RecyclerView notify
     * call to show.
     */
    public List<ListTypeItem> items;
    /**
     * When true, the header hides its download link; sku rows show their count as text either way.
     */
    private boolean readOnly = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from buildViewHolder, so this cast holds.
        bindViewHolder((StockDetailBaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public StockDetailAdapter(Context context, List<ListTypeItem> items, boolean readOnly) {
        this.items = items;
        this.context = context;
        this.readOnly = readOnly;
    }

    // --------------------- 基本信息 ----------------------

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int i) {
        // The item's type is also the view type, so it picks both the layout in buildViewHolder
        // and the branch in bindViewHolder.
        return items.get(i).type;
    }

    public StockDetailBaseViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        StockDetailBaseViewHolder viewHolder = null;

        // Only 1 and 2 have layouts and any other value returns null, so items must carry only
        // these two types.
        switch (viewType) {
            case 1: {
                // Inflating with attachToRoot false lets RecyclerView attach the row itself while
                // the parent's layout params still apply.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_record_detail_header, parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            }
            case 2: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_submit_item, parent, false);
                viewHolder = new ItemViewHolder(view);
                break;
            }
        }
        return viewHolder;
    }

    public void bindViewHolder(StockDetailBaseViewHolder holder0, int position) {
        ListTypeItem skuItem = items.get(position);

        // Type 1 data is read as ProductInfoBean and every other type as SkuListBean, so data must
        // match its type.
        if (skuItem.type == 1) {
            final HeaderViewHolder holder = (HeaderViewHolder) holder0;
            final StockDetail.ProductInfoBean info = (StockDetail.ProductInfoBean) skuItem.data;

            holder.tv_title.setText(info.title);

            // Only the first image URL is shown; get(0) throws if the list is empty.
            ImageHelper.loadSlimImage(context, holder.iv_img, info.product_image_urls.get(0), 333, 333, true, 0);

            // buildColoredText puts the value into the %s slot as colored markup, and setHtmlText
            // parses that markup into spans.
            String row1 = buildColoredText("进货量：%s件", info.purchase_total_count);
            setHtmlText(holder.tv_row1, row1);
            String row2 = buildColoredText("总额：%s", info.purchase_total_price);
            setHtmlText(holder.tv_row2, row2);

            if (readOnly) {
                holder.tv_download.setVisibility(View.GONE);
            } else {
                holder.tv_download.setVisibility(View.VISIBLE);
                // A fresh listener on each bind makes a recycled holder fetch the product it now
                // shows.
                holder.tv_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadResourceAndShowDialog(info);
                    }
                });
            }

        } else {
            final ItemViewHolder holder = (ItemViewHolder) holder0;
            final StockDetail.ProductInfoBean.SkuListBean sku = (StockDetail.ProductInfoBean.SkuListBean) skuItem.data;

            // In this adapter the count is always plain text: the NumberButton is hidden yet still
            // given the count, and tvCount shows it after a prefix.
            holder.nb.setVisibility(View.GONE);
            holder.tvCount.setVisibility(View.VISIBLE);

            holder.nb.setCount(sku.count);
            holder.tv_price.setText(String.valueOf(sku.price));
            holder.tv_row1.setText(sku.row1);
            // An empty row2 becomes INVISIBLE rather than GONE, so the row keeps its space in the
            // layout.
            if (TextUtils.isEmpty(sku.row2)) {
                holder.tv_row2.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_row2.setVisibility(View.VISIBLE);
                holder.tv_row2.setText(sku.row2);
            }
            holder.tvCount.setText("数量*" + String.valueOf(sku.count));
        }
    }

    private void loadResourceAndShowDialog(final StockDetail.ProductInfoBean productInfo) {
        // The loading dialog is cancelled in both the success and the error callback, so it closes
        // whichever way the request ends.
        final Dialog dialog = DialogHelper.createTipDialog(context, "正在加载");
        dialog.show();

        String url = String.format(UrlConstants.dsProductResource, productInfo.product_id);
        // The anonymous TypeToken subclass keeps the full generic type, so the callback can parse
        // the body into BaseResponseBean<SaleDetail.ResourceBuy>.
        Type type = new TypeToken<BaseResponseBean<SaleDetail.ResourceBuy>>() {
        }.getType();

        HttpRequests.getWithParams(context, url, (Map) null, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                // onSuccess hands over an untyped Object; this cast relies on the parse type given
                // to the callback.
                handleResponse((BaseResponseBean) o, call, response);
            }

            public void handleResponse(BaseResponseBean<SaleDetail.ResourceBuy> bean, Call call, Response response) {
                dialog.cancel();
                // A paid value of 1 gives the dialog a last argument of 2 and any other value
                // gives 0; showResourceDialog passes 1.
                if (bean.data.resource.paid == 1) {
                    new BorrowResourceBuyDialog((Activity) context, bean.data.resource, productInfo.product_id, 2).show();
                } else {
                    new BorrowResourceBuyDialog((Activity) context, bean.data.resource, productInfo.product_id, 0).show();
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                dialog.cancel();
                ToastUtils.show(e.getError().getErrorMessage());
            }
        });
    }

    /**
     * A null Intent or a false "result" extra does nothing; otherwise the "bundle" extra must
     * exist and carry "product_id" and a serializable "resource".
     */
    public void handleResult(Intent data) {
        if (data == null) {
            return;
        }

        Boolean showDialog = data.getBooleanExtra("result", false);
        if (showDialog) {
            Bundle bundle = data.getBundleExtra("bundle");
            String productId = bundle.getString("product_id");
            SaleDetail.Resource resource = (SaleDetail.Resource) bundle.getSerializable("resource");

            showResourceDialog(resource, productId);
        }
    }

    public void showResourceDialog(SaleDetail.Resource resource, String productId) {
        // Opens the BorrowResourceBuyDialog with a last argument of 1, unlike the 2 and 0 used
        // after a fetch.
        new BorrowResourceBuyDialog((Activity) context, resource, productId, 1).show();
    }

    /**
     * Wraps a label in #333333 and its value in #ffa200. For label "Total: %s" and text "100" the
     * result is <font color='#333333'>Total: </font><font color='#ffa200'>100</font><font
     * color='#333333'></font>, because the inserted string first closes the label font and then
     * reopens an empty one.
     */
    protected String buildColoredText(String oldText, String text) {
        String html = "</font>" + "<font color='#ffa200'>" + text + "</font><font color='#333333'>";
        String newText = "<font color='#333333'>" + oldText + "</font>";
        // oldText needs one %s to receive the value; a second specifier or a bare % makes
        // String.format throw.
        return String.format(newText, html);
    }

    /**
     * A null view is only logged. Null or empty content is logged and clears the text. Every
     * "&nbsp" becomes two plain spaces before the HTML is parsed.
     */
    protected void setHtmlText(TextView textView, String content) {
        if (textView == null) {
            LogUtils.error("lin", "发现textView为空");
        } else {
            if (TextUtils.isEmpty(content)) {
                LogUtils.error("lin", "发现textview的content为空");
                textView.setText("");
            } else {
                // "&nbsp;" is replaced first so its semicolon is removed with it; the other order
                // would leave a stray ";". For example, "a&nbsp;b" becomes "a  b".
                if (content.contains("&nbsp")) {
                    textView.setText(Html.fromHtml(content.replace("&nbsp;", "  ").replace("&nbsp", "  ")));
                } else {
                    textView.setText(Html.fromHtml(content));
                }
            }
        }
    }

    /**
     * ButterKnife.bind runs here and looks up the binding for the runtime subclass, so subclass
     * fields are set before the subclass constructor body runs. Those fields must stay without
     * initializers, which would run after super() and overwrite them.
     */
    public static class StockDetailBaseViewHolder extends RecyclerView.ViewHolder {

        public StockDetailBaseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class HeaderViewHolder extends StockDetailBaseViewHolder {
        @BindView(R.id.iv_img)
        public ImageView iv_img;
        @BindView(R.id.tv_title)
        public TextView tv_title;
        @BindView(R.id.tv_row1)
        public TextView tv_row1;
        @BindView(R.id.tv_row2)
        public TextView tv_row2;
        @BindView(R.id.tv_download)
        public TextView tv_download;

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }


    public static class ItemViewHolder extends StockDetailBaseViewHolder {
        @BindView(R.id.tv_row1)
        public TextView tv_row1;
        @BindView(R.id.tv_row2)
        public TextView tv_row2;
        @BindView(R.id.tv_price)
        public TextView tv_price;
        @BindView(R.id.nb)
        public NumberButton nb;
        @BindView(R.id.tv_count)
        public TextView tvCount;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

}
