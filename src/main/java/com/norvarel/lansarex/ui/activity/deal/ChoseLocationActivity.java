/*
 * Lets the user pick a delivery address from a list loaded from the server and returns it to the
 * caller as an AddressItem in a Bundle stored under "value", with the key "data". Callers start it
 * for a result and may pass a preselected id, which checks the matching row and is returned by
 * finish if the user backs out. Tapping a row sets the result and closes the screen. A RESULT_OK
 * from the manage or add screens either reloads the list or, with the skip flag, forwards the
 * child's address straight back.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 选择收货地址
 */
public class ChoseLocationActivity extends NormalBaseActivity {

  /**
   * Request code shared by every static starter; onActivityResult acts on any RESULT_OK without
   * checking it.
   */
  private static final int REQ_ACTIVITY_ADD_ADDRESS = 0x1234;
  private LocationAdapter adapter;
  private List<AddressItem> addressList;
  /**
   * finish returns the matching item only when this is above 0; a row click sets it to -1 first so
   * that override does not replace the clicked item.
   */
  private int selectedAddressId;
  private boolean hasAddressId = false;
  /**
   * When set, a RESULT_OK from a child screen closes this one and forwards the address the child
   * returned, instead of reloading.
   */
  private boolean skipCloseFlag;
  @BindView(R.id.tv_control) TextView tvControl;
  @BindView(R.id.listview) RecyclerView listview;
  @BindView(R.id.tv_newlocat) TextView tvNewlocat;
  @BindView(R.id.ll_btn) LinearLayout llBtn;

  public static void startWithAddressIdAndSkipFlag(Context context, int addressId,
      boolean skipCloseFlag) {
    Intent intent = new Intent(context, ChoseLocationActivity.class);
    intent.putExtra("address_id", addressId);
    intent.putExtra("hasId", true);
    intent.putExtra("extra_skip_close_flag", skipCloseFlag);
    // From an Activity the picker runs for a result with a slide transition; from any other
    // Context it starts in a new task, where no result can come back.
    if (context instanceof Activity) {
      ( (Activity) context ).startActivityForResult(intent, REQ_ACTIVITY_ADD_ADDRESS);
      ( (Activity) context ).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    } else {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }

  public static void startWithAddressId(Context context, int addressId) {
    Intent intent = new Intent(context, ChoseLocationActivity.class);
    intent.putExtra("address_id", addressId);
    intent.putExtra("hasId", true);
    ( (Activity) context ).startActivityForResult(intent, REQ_ACTIVITY_ADD_ADDRESS);
  }

  public static void start(Context context) {
    Intent intent=new Intent(context,ChoseLocationActivity.class);
    ( (Activity) context ).startActivityForResult(intent, REQ_ACTIVITY_ADD_ADDRESS);
  }

  @Override protected void initIntentData() {
    super.initIntentData();
    Intent intent = getIntent();
    hasAddressId = intent.getBooleanExtra("hasId", false);
    skipCloseFlag = intent.getBooleanExtra("extra_skip_close_flag", false);
    // address_id is read only when hasId is true, so otherwise selectedAddressId keeps its default
    // of 0, and a missing extra gives -1.
    if (hasAddressId) {
      selectedAddressId = intent.getIntExtra("address_id", -1);
    }
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_chose_location;
  }

  @Override protected void setupViews() {
    setTitleBar(R.id.tv_title, "选择收货地址", R.id.iv_back);
    setLoadingConfig(R.id.rl_content, "正在加载收货地址");
    initStateWidget(R.id.widget_state);
    initAddressList();
  }

  private void initAddressList() {
    LinearLayoutManager manager = new LinearLayoutManager(this);
    manager.setSmoothScrollbarEnabled(true);
    manager.setAutoMeasureEnabled(true);
    listview.setLayoutManager(manager);
    addressList = new ArrayList<>();
    // The adapter gets the list by reference, so changes to addressList appear after
    // notifyDataSetChanged, but it copies selectedAddressId once, at this point.
    adapter = new LocationAdapter(this, addressList, selectedAddressId);
    listview.setAdapter(adapter);
    adapter.setOnItemClickListener(new LocationAdapter.OnItemClickListener() {
      @Override public void onClick(int position, AddressItem item) {
        // Set to -1 so the finish override skips its own setResult; otherwise, with a preselected
        // id of 7, finish would replace this clicked item with item 7.
        selectedAddressId=-1;
        Bundle bundle=new Bundle();
        Intent intent= new Intent();
        bundle.putSerializable("data",item);
        intent.putExtra("value",bundle);
        setResult(RESULT_OK,intent);
        finish();
      }
    });
  }

  @Override protected void initData() {
    setLoadingVisible(true);
    requestAddressList();
  }

  private void requestAddressList() {
    // Emptying the list and notifying first clears stale rows, so a reload after returning from
    // another screen does not duplicate entries once the response is appended.
    addressList.clear();
    adapter.notifyDataSetChanged();
    String url = UrlConstants.tradingAddress;
    // The TypeToken keeps the full generic shape, so the callback can parse the body into
    // BaseResponseBean of BaseResult of a list of AddressItem.
    Type type = new TypeToken<BaseResponseBean<BaseResult<List<AddressItem>>>>() {
    }.getType();
    HttpRequests.getWithParams(this, url, null, new ExceptionCallback(type) {
      // The untyped overload is the one the callback contract calls; it casts and hands off to the
      // typed overload below.
      @Override public void onSuccess(Object o, Call call, Response response) {
        onSuccess((BaseResponseBean<BaseResult<List<AddressItem>>>) o, call, response);
      }

      public void onSuccess(BaseResponseBean<BaseResult<List<AddressItem>>> result, Call call,
          Response response) {
        addressList.addAll(result.data.result);
        adapter.notifyDataSetChanged();
        // An empty response shows the no-data state; any other size hides it.
        if (addressList.size() == 0) {
          stateWidget.setNoData(true);
        } else {
          stateWidget.setNoData(false);
        }
        setLoadingVisible(false);
      }

      // On failure only the loading view is hidden, and the list stays empty as cleared above.
      @Override public void onDataOrNetError(ApiException e) {
        setLoadingVisible(false);
      }
    });
  }

  @OnClick({ R.id.tv_control, R.id.tv_newlocat }) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tv_control://管理收货地址
        ManageLocationActivity.start(this);
        break;
      case R.id.tv_newlocat://添加新地址
        AddDeliveryAddressActivity.start(this);
        break;
      default:
        break;
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled child result is ignored; with the skip flag the child's address closes this
    // screen, otherwise the list is reloaded to pick up edits.
    if (RESULT_OK == resultCode) {
      if (skipCloseFlag) {
        handleSkipResult(data);
      } else {
        initData();
      }
    }
  }

  private void handleSkipResult(Intent data) {
    // A null data intent leaves this screen open with no result set.
    if (data != null) {
      selectedAddressId=-1;
      AddressItem addressItem =
          (AddressItem) data.getSerializableExtra("response_skip_address_data");
      Bundle bundle = new Bundle();
      Intent intent = new Intent();
      bundle.putSerializable("data", addressItem);
      intent.putExtra("value", bundle);
      setResult(RESULT_OK, intent);
      finish();
    }
  }

  /**
   * Runs on every close, including the back button. With a positive selected id it looks that item
   * up in the loaded list and sets it as the result, so backing out still returns the preselected
   * address. If no loaded item has that id, the bundle carries null.
   */
  @Override public void finish() {
    if (selectedAddressId > 0) {
      AddressItem selectedItem = null;
      for (AddressItem item : addressList) {
        if (item.id == selectedAddressId) {
          selectedItem = item;
        }
      }

      Bundle bundle = new Bundle();
      bundle.putSerializable("data", selectedItem);
      Intent intent = new Intent();
      intent.putExtra("value", bundle);
      setResult(RESULT_OK, intent);
    }
    super.finish();
  }

  /**
   * Shows each address with name, phone, and region plus detail, and checks the row whose id
   * equals selectedId; the row body and the checkbox report the same click.
   */
  static class LocationAdapter extends RecyclerView.Adapter {
    List<AddressItem> items;
    private int selectedId;
    private Context context;
    private OnItemClickListener listener;

    public LocationAdapter(Context context, List<AddressItem> items, int selectedId) {
      this.items=items;
      this.context = context;
      this.selectedId = selectedId;
    }

    public LocationViewHolder createItemHolder(ViewGroup parent, int Type) {
      View view = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.deal_item_chose_location, parent, false);
      return new LocationViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,int i) {
      return createItemHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,int i) {
      bindItem((LocationViewHolder) viewHolder,i);
    }

    public void bindItem(LocationViewHolder holder,final int position) {
      final AddressItem item = items.get(position);
      // Region and detail are joined with no separator.
      holder.locationText.setText(item.region+item.address_detail);
      holder.nameText.setText(item.consignee_name);
      holder.phoneText.setText(item.contact_info);
      holder.contentLayout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          if (listener!=null){
            listener.onClick(position,item);
          }
        }
      });
      holder.checkBox.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (listener!=null){
            listener.onClick(position,item);
          }
        }
      });
      // Both branches are needed because recycled holders keep the previous row's checked state.
      if (item.id == selectedId) {
        holder.checkBox.setChecked(true);
      } else {
        holder.checkBox.setChecked(false);
      }
    }


    @Override
    public int getItemCount() {
      return items.size();
    }

    public static class LocationViewHolder extends RecyclerView.ViewHolder {
      CheckBox checkBox;
      RelativeLayout contentLayout;
      TextView nameText;
      TextView phoneText;
      TextView locationText;

      public LocationViewHolder(View view) {
        super(view);
        checkBox = (CheckBox) view.findViewById(R.id.cb_flag);
        contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        phoneText = (TextView) view.findViewById(R.id.tv_phone);
        locationText = (TextView) view.findViewById(R.id.tv_locat);
      }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
      this.listener = listener;
    }

    public interface OnItemClickListener{
       void onClick(int position,AddressItem item);
    }
  }
}
