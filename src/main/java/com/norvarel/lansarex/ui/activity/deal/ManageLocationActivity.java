/*
 * Shows the user's delivery addresses in a list and lets them add, edit, delete or choose the
 * default one, with each change sent to the server as a POST. initData fetches the list into
 * addressItems, and the adapter holds that same list by reference, so every request callback edits
 * addressItems and then calls notifyDataSetChanged. Row taps reach the activity through
 * LocationActionListener, which carries the row position and item captured when the row was bound.
 * A successful delete, or a result with request code 1808 and RESULT_OK, sets dataChanged, and
 * finish then reports RESULT_OK to the caller.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.deal.BaseResult;
import com.norvarel.lansarex.net.bean.deal.upload.AddressItem;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.AddDeliveryAddressActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 管理收货地址
 *
 */
public class ManageLocationActivity extends NormalBaseActivity implements View.OnClickListener{

    @Override
    public void onClick(View view) {
        // Only the "new address" view uses this listener; row buttons go through the adapter's
        // LocationActionListener instead.
        switch (view.getId()) {
            case R.id.tv_newlocat:
                AddDeliveryAddressActivity.start(this);
                break;
            default:
                break;
        }
    }

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException; the
     * result comes back to that activity under request code 21845.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, ManageLocationActivity.class);
        ((Activity)context).startActivityForResult(intent, 21845);
    }

    private RecyclerView recyclerView ;

    /**
     * Created once in initAddressList and never replaced, because the adapter keeps this same
     * reference; later loads clear and refill it instead.
     */
    private List <AddressItem> addressItems;
    private LocationManagerAdapter adapter;

    private TextView newLocationView ;
    /**
     * Read from the "address_id" extra, -1 when the extra is absent.
     */
    private int selectedAddressId;
    private int editingPosition = -1;

    /**
     * Once true it stays true, so finish sets RESULT_OK even if later requests fail.
     */
    private boolean dataChanged = false;

    @Override
    protected void initIntentData() {
        super.initIntentData();
        selectedAddressId = getIntent().getIntExtra("address_id", -1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manage_location;
    }

    @Override
    protected void setupViews() {
        recyclerView = findViewById(R.id.listview);
        newLocationView = findViewTyped(R.id.tv_newlocat);
        newLocationView.setOnClickListener(this);

        setTitleBar(R.id.tv_title, "管理收货地址",R.id.iv_back);
        setLoadingConfig(R.id.rl_content, "正在加载收货地址");
        initStateWidget(R.id.widget_state);
        // The list and adapter must exist before initData runs, since initData clears addressItems
        // and notifies the adapter.
        initAddressList();

    }

    private void initAddressList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        addressItems= new ArrayList<>();
        adapter = new LocationManagerAdapter(this, addressItems);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new LocationManagerAdapter.LocationActionListener() {
            @Override
            public void onDelete(int position, AddressItem item) {
                deleteAddress(position, item);
            }

            @Override
            public void onEdit(int position, AddressItem item) {
                editAddress(position, item);
            }

            @Override
            public void onDefaultToggled(int position, CheckBox cbDefault, final AddressItem item) {
                LogUtils.printLong("lumi","position:"+position+",item:"+item.consignee_name+",box:"+cbDefault.isChecked());
                setDefaultAddress(position, cbDefault, item);
            }
        });
    }

    /**
     * By the time the click listener runs, the CheckBox has already flipped its own state, so a
     * box that is now unchecked means the user tapped the current default; it is put back to
     * checked and nothing is sent.
     */
    private void setDefaultAddress(final int position, CheckBox cbDefault, final AddressItem item) {
        if(!cbDefault.isChecked()){
            cbDefault.setChecked(cbDefault.isChecked()?false:true);
            return;
        }
        // A newly checked box is flipped back to unchecked until the server agrees; on success the
        // rebind checks it from is_default, and on failure it simply stays unchecked.
        cbDefault.setChecked(cbDefault.isChecked()?false:true);

        showTip("正在设置默认");
        Map<String, String> map = new HashMap<>();
        map.put("id",String.valueOf(item.id));
        String url = UrlConstants.setDefaultAddress;
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        HttpRequests.postWithParams(this, url, map, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleSuccess((BaseResponseBean<Object>) o, call, response);
            }

            @Override
            public void onDataOrNetError(ApiException defineException) {
                dismissTipDialog();
            }

            // The old default is found through the adapter's defaultPosition, which was recorded
            // while rows were bound; it is cleared after the new row is marked, and the full
            // rebind then sets each box from is_default.
            public void handleSuccess(BaseResponseBean<Object> result, Call call, Response response) {
                addressItems.get(position).is_default = 1;
                int prevPosition = adapter.getDefaultPosition();
                if(prevPosition>=0){
                    addressItems.get(prevPosition).is_default = 0;
                }
                adapter.notifyDataSetChanged();
                dismissTipDialog();
            }

        });
    }

    private void editAddress(int position, AddressItem item) {
        // Stored when the edit screen opens; the reload in onActivityResult rebuilds the whole
        // list rather than using this index.
        this.editingPosition = position;
        AddDeliveryAddressActivity.startForEdit(this, item);
    }

    /**
     * On success the row at the bound position is removed locally. Deleting the default reloads
     * the list, since the server then makes another address the default.
     */
    private void deleteAddress(final int position, final AddressItem item) {
        showTip("正在删除");
        Map<String, String> map = new HashMap<>();
        map.put("id",String.valueOf(item.id));
        String url = UrlConstants.deleteAddress;
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        HttpRequests.postWithParams(this, url, map, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleSuccess((BaseResponseBean<Object>) o, call, response);
            }

            @Override
            public void onDataOrNetError(ApiException defineException) {
                dismissTipDialog();
                ToastUtils.show(defineException.getError().getMessage());
            }

            // position is the one bound to the row's click listener; removing by it and then
            // calling notifyDataSetChanged rebinds every remaining row with its new index.
            public void handleSuccess(BaseResponseBean<Object> result, Call call, Response response) {
                dataChanged = true;
                dismissTipDialog();
                ToastUtils.show("删除成功");
                addressItems.remove(position);
                // Removing a row shifts later indices, so the stored default index may point to
                // the wrong row; it is reset and set again as rows rebind.
                adapter.clearDefaultPosition();
                // Example: deleting the only address leaves size 0 and shows the no-data state;
                // otherwise the state widget is hidden.
                if(addressItems.size()==0){
                    stateWidget.setNoData(true);
                }else{
                    stateWidget.setNoData(false);
                }
                adapter.notifyDataSetChanged();
                if (item.is_default == 1) {
                    initData();
                }
            }

        });
    }

    @Override
    protected void initData() {
        // The list is emptied and the adapter told right away, so old rows do not show while the
        // request is in flight; on error the list stays empty and only the loading view is hidden.
        setLoadingVisible(true);
        addressItems.clear();
        adapter.notifyDataSetChanged();
        String url = UrlConstants.tradingAddress;
        Type type = new TypeToken<BaseResponseBean<BaseResult<List<AddressItem>>>>() {
        }.getType();
        HttpRequests.getWithParams(this, url, null, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleSuccess((BaseResponseBean<BaseResult<List<AddressItem>>>) o, call, response);
            }

            @Override
            public void onDataOrNetError(ApiException defineException) {
                setLoadingVisible(false);
            }

            public void handleSuccess(BaseResponseBean<BaseResult<List<AddressItem>>> result, Call call, Response response) {
                // Items are appended to the list that was cleared before the request, so two loads
                // running at once could add their results one after the other.
                addressItems.addAll(result.data.result);
                adapter.notifyDataSetChanged();
                if(addressItems.size()==0){
                    stateWidget.setNoData(true);
                }else{
                    stateWidget.setNoData(false);
                }
                setLoadingVisible(false);
            }

        });
    }

    /**
     * Draws each AddressItem as a row and turns taps on delete, edit and the default CheckBox into
     * LocationActionListener calls; it keeps no copy of the data and relies on the activity to
     * notify it after changing the shared list.
     */
    static class LocationManagerAdapter extends RecyclerView.Adapter<LocationManagerAdapter.ViewHolder> {

        private Context context;
        private List<AddressItem> items;
        private LocationActionListener listener;

        /**
         * Index of the last bound row whose is_default is 1, or -1 when none has been bound since
         * the last reset; it is only set during binding, so rows never bound do not count.
         */
        private int defaultPosition = -1;

        public LocationManagerAdapter(Context context, List<AddressItem> list) {
            this.items = list;
            this.context = context;
        }

        public void setListener(LocationActionListener listener) {
            this.listener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deal_item_location_manager, parent, false);
            return new LocationManagerAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            bindItem(holder, position);
        }

        /**
         * The position and item are captured in final locals, so each listener reports the values
         * of the bind that created it; a later notifyDataSetChanged rebinds and replaces them.
         */
        public void bindItem(final LocationManagerAdapter.ViewHolder holder, final int position) {
            final AddressItem item = items.get(position);
            // Region and detail are joined directly with no separator.
            holder.tvLocat.setText(item.region + item.address_detail);
            holder.tvName.setText(item.consignee_name);
            holder.tvPhone.setText(item.contact_info);
            holder.tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        listener.onDelete(position, item);
                    }
                }
            });
            holder.tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        listener.onEdit(position, item);
                    }
                }
            });
            // A click listener is used rather than a checked-change listener, so the setChecked
            // calls below and in the activity do not trigger another callback.
            holder.cbDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        listener.onDefaultToggled(position, holder.cbDefault, item);
                    }
                }
            });

            // Both branches set the box, because a recycled holder may still show the previous
            // row's checked state.
            if(item.is_default==1){
                defaultPosition = position;
                holder.cbDefault.setChecked(true);
            }else{
                holder.cbDefault.setChecked(false);
            }

        }

        public int getDefaultPosition() {
            return defaultPosition;
        }

        public void clearDefaultPosition() {
            this.defaultPosition = -1;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_phone)
            TextView tvPhone;
            @BindView(R.id.tv_locat)
            TextView tvLocat;
            @BindView(R.id.rl_content)
            RelativeLayout rlContent;
            @BindView(R.id.cb_default)
            CheckBox cbDefault;
            @BindView(R.id.tv_edit)
            TextView tvEdit;
            @BindView(R.id.tv_del)
            TextView tvDel;

            public ViewHolder(final View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

        }

        /**
         * Implemented by the activity in initAddressList; the adapter skips every call while no
         * listener is set.
         */
        public interface LocationActionListener{
            public void onDelete(int position, AddressItem item);
            public void onEdit(int position, AddressItem item);
            public void onDefaultToggled(int position, CheckBox cbDefault, AddressItem item);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any change reported back with request code 1808 reloads the whole list from the server
        // and marks the data as changed for the caller.
        if(resultCode== Activity.RESULT_OK&&requestCode== 1808){
            dataChanged = true;
            initData();
        }
    }

    @Override
    public void finish() {
        // RESULT_OK is set only when something changed, so otherwise the caller gets the default
        // result.
        if(dataChanged){
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
