/*
 * Shows the progress steps of one trade as a vertical timeline, keyed by the order number passed
 * in the intent. initData requests the steps, and the success callback replaces stepList with the
 * response, sorted by the items' own ordering. StepAdapter then colors each row by whether its
 * step has an arrival time. setupViews must build stepList and the adapter before a response
 * arrives, since the callback writes to both.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.deal.BaseResult;
import com.norvarel.lansarex.net.bean.deal.DealSortItem;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class DealScheduleActivity extends NormalBaseActivity {
  private List<DealSortItem> stepList;
  private RecyclerView recyclerView;
  private StepAdapter adapter;
  /**
   * Read from the order_number extra in initIntentData and sent as the request's only parameter.
   */
  public String orderNumber;

  public static void start(Context context, String orderNumber) {
    Intent intent = new Intent(context, DealScheduleActivity.class);
    intent.putExtra("order_number", orderNumber);
    context.startActivity(intent);
  }

  @Override protected void initIntentData() {
    super.initIntentData();
    orderNumber = getIntent().getStringExtra("order_number");
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_deal_schedule;
  }

  @Override protected void initData() {
    setLoadingVisible(true);
    loadDealSchedule();
  }

  private void loadDealSchedule() {
    String url = UrlConstants.getTransactionFlow;
    Type type = new TypeToken<BaseResponseBean<BaseResult<List<DealSortItem>>>>() {
    }.getType();
    Map<String, String> map = new HashMap<String, String>();
    map.put("order_number", orderNumber);
    HttpRequests.getWithParams(this, url, map, new ExceptionCallback(type) {
      @Override public void onSuccess(Object o, Call call, Response response) {
        onSuccess((BaseResponseBean<BaseResult<List<DealSortItem>>>) o, call, response);
      }

      public void onSuccess(BaseResponseBean<BaseResult<List<DealSortItem>>> result, Call call,
          Response response) {
        // Clearing before adding keeps a repeated load from doubling the steps.
        stepList.clear();
        stepList.addAll(result.data.result);
        // Collections.sort requires DealSortItem to be Comparable; the order the server sends is
        // not relied on.
        Collections.sort(stepList);
        adapter.notifyDataSetChanged();
        setLoadingVisible(false);
      }

      @Override public void onDataOrNetError(ApiException e) {
        setLoadingVisible(false);
        // Unlike the address picker, a failure here also shows a toast with the error's message.
        ToastUtils.show(e.getError().getMessage());
      }
    });
  }

  @Override protected void setupViews() {
    setTitleBar(R.id.tv_title, "交易进度", R.id.iv_back);
    setLoadingConfig(R.id.rl_content, "正在加载交易进度");
    initStateWidget(R.id.widget_state);
    recyclerView = (RecyclerView) findViewById(R.id.listview);
    initRecyclerView();
  }

  private void initRecyclerView() {

    LinearLayoutManager manager = new LinearLayoutManager(this);
    manager.setSmoothScrollbarEnabled(true);
    manager.setAutoMeasureEnabled(true);
    recyclerView.setLayoutManager(manager);
    stepList = new ArrayList<>();
    adapter = new StepAdapter(this, stepList);
    recyclerView.setAdapter(adapter);
  }

  /**
   * Each row has a numbered step marker between a top and a bottom connector line. Reached steps,
   * those with arrive_time above 0, draw in orange #ffa200, and the others in gray #cccccc.
   */
  static class StepAdapter extends RecyclerView.Adapter {

    List<DealSortItem> steps;
    private Context context;

    public StepAdapter(Context context, List<DealSortItem> steps) {
      this.steps = steps;
      this.context = context;
    }

    public StepViewHolder createItemHolder(ViewGroup parent, int Type) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deal_item_deal_schedule, parent, false);
      return new StepViewHolder(view);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindItem((StepViewHolder) holder, position);
    }

    public void bindItem(StepViewHolder holder, final int position) {
      DealSortItem item = steps.get(position);
      // The first row has no line above and the last has none below, so the timeline starts and
      // ends at a marker; a single-step list hides both lines.
      if (position == 0) {
        holder.topLine.setVisibility(View.GONE);
      } else {
        holder.topLine.setVisibility(View.VISIBLE);
      }
      if (position == steps.size() - 1) {
        holder.bottomLine.setVisibility(View.GONE);
      } else {
        holder.bottomLine.setVisibility(View.VISIBLE);
      }
      // sort_id is zero-based, so sort_id 0 shows as 1.
      holder.stepText.setText(String.valueOf(item.sort_id + 1));
      holder.titleText.setText(item.title);
      holder.contentText.setText(item.subtitle);
      // The enabled state marks the step as reached; how that looks depends on the marker's
      // styling.
      if (item.arrive_time > 0) {
        holder.stepText.setEnabled(true);
      } else {
        holder.stepText.setEnabled(false);
      }
      if (item.arrive_time > 0) {
        holder.dateText.setVisibility(View.VISIBLE);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        // arrive_time is in seconds, and multiplying by 1000 gives the milliseconds the formatter
        // expects, so 1500000000 becomes 1500000000000; the result is formatted in the device's
        // default time zone.
        String date = format.format(item.arrive_time * 1000);
        holder.dateText.setText(date);
        holder.bottomLine.setBackgroundColor(Color.parseColor("#ffa200"));
        holder.topLine.setBackgroundColor(Color.parseColor("#ffa200"));
      } else {
        holder.dateText.setVisibility(View.GONE);
        holder.bottomLine.setBackgroundColor(Color.parseColor("#cccccc"));
        // An unreached row's top line is orange only when the previous step was reached, so the
        // line leading into the first pending step stays lit. With steps reached, reached,
        // pending, pending, the third row's top line is orange and the fourth's is gray.
        if (position == 0 || steps.get(position - 1).arrive_time <= 0) {
          holder.topLine.setBackgroundColor(Color.parseColor("#cccccc"));
        } else {
          holder.topLine.setBackgroundColor(Color.parseColor("#ffa200"));
        }
      }
    }

    @Override public int getItemCount() {
      return steps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      return createItemHolder(viewGroup,i);
    }

    /**
     * Holds the row's views, found once per inflation, so binding does not search the view tree
     * again.
     */
    public static class StepViewHolder extends RecyclerView.ViewHolder {
      public TextView dateText;
      public View topLine;
      public TextView stepText;
      public View bottomLine;
      public TextView titleText;
      public TextView contentText;

      public StepViewHolder(View view) {
        super(view);
        dateText = (TextView) view.findViewById(R.id.tv_date);
        topLine = view.findViewById(R.id.line1);
        stepText = (TextView) view.findViewById(R.id.tv_step);
        bottomLine = view.findViewById(R.id.line2);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        contentText = (TextView) view.findViewById(R.id.tv_content);
      }
    }
  }
}
