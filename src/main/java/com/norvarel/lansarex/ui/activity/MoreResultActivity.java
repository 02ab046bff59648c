/*
 * Shows the full list of one kind of search result under a title and an optional description. The
 * static start method wraps the caller's list as the single element of an outer list, inside a
 * Bundle stored under the extra "value". onCreate unpacks it in readArguments, fills the header in
 * initViews, then picks an adapter by type in setupList.
 */
package com.norvarel.lansarex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.adapter.ChatRecordAdapter;
import com.norvarel.lansarex.ui.adapter.SearchFriendAdapter;
import com.norvarel.lansarex.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多搜索结果页面
 */
public class MoreResultActivity<T> extends AppCompatActivity {

  private RecyclerView recyclerView;
  private TextView headerView;//描述
  private TextView titleView;//标题

  private int type;
  private String title;
  private String content;
  private List<T> datas;
  private SearchFriendAdapter productAdapter;
  private ChatRecordAdapter cardAdapter;
  private ImageView backButton;

  /**
   * type selects the adapter: 1 for SearchFriendAdapter, 2 for ChatRecordAdapter; any other value
   * leaves the list without an adapter.
   */
  public static <T> void start(Context context, ArrayList<T> data, int type, String title, String content) {
    Intent intent = new Intent(context, MoreResultActivity.class);
    Bundle bundle = new Bundle();
    ArrayList objectList = new ArrayList<>();
    // The whole list becomes element 0 of objectList, which readArguments unwraps again.
    objectList.add(data);
    //列表传递
    bundle.putParcelableArrayList("datas", objectList);
    //类型传递
    bundle.putInt("type", type);
    //标题传递
    bundle.putString("title", title);
    //描述传递
    bundle.putString("content", content);
    intent.putExtra("value", bundle);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_more_result);
    readArguments();
    initViews();
    setupList();
  }

  private void readArguments() {
    Intent intent = getIntent();
    Bundle bundle = intent.getBundleExtra("value");
    //列表被包在一个外层列表中传递
    datas = (List) ((ArrayList) bundle.getSerializable("datas")).get(0);

    LogUtils.printLong("devlog", "mDatas:" + datas.size());
    type = bundle.getInt("type");
    title = bundle.getString("title");
    content = bundle.getString("content");
  }

  private void initViews() {
    backButton = (ImageView) findViewById(R.id.search_iv_back);
    recyclerView = (RecyclerView) findViewById(R.id.listview);
    titleView = (TextView) findViewById(R.id.tv_title);
    headerView = (TextView) findViewById(R.id.tv_header);

    titleView.setText(title);
    // TextUtils.isEmpty treats null and "" alike, so a missing description also hides the header
    // line.
    if (TextUtils.isEmpty(content)) {
      headerView.setVisibility(View.GONE);
    } else {
      headerView.setVisibility(View.VISIBLE);
      headerView.setText(content);
    }

    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MoreResultActivity.this.finish();
      }
    });
  }

  private void setupList() {
    // Both branches set up the same vertical linear layout; only the adapter differs.
    if (type == 1) {
      LinearLayoutManager layoutManager = new LinearLayoutManager(MoreResultActivity.this);
      layoutManager.setSmoothScrollbarEnabled(true);
      layoutManager.setAutoMeasureEnabled(true);
      recyclerView.setLayoutManager(layoutManager);
      recyclerView.setItemAnimator(new DefaultItemAnimator());
      recyclerView.setHasFixedSize(true);
      productAdapter = new SearchFriendAdapter(MoreResultActivity.this, (List) datas);
      recyclerView.setAdapter(productAdapter);
      recyclerView.setNestedScrollingEnabled(true);
      productAdapter.notifyDataSetChanged();
    } else if (type == 2) {
      LinearLayoutManager layoutManager = new LinearLayoutManager(MoreResultActivity.this);
      layoutManager.setSmoothScrollbarEnabled(true);
      layoutManager.setAutoMeasureEnabled(true);
      recyclerView.setLayoutManager(layoutManager);
      recyclerView.setItemAnimator(new DefaultItemAnimator());
      recyclerView.setHasFixedSize(true);
      // The flag passed to ChatRecordAdapter is true exactly when a description is shown above the
      // list.
      if (TextUtils.isEmpty(content)) {
        cardAdapter = new ChatRecordAdapter(MoreResultActivity.this, (List) datas, false);
      } else {
        cardAdapter = new ChatRecordAdapter(MoreResultActivity.this, (List) datas, true);
      }
      recyclerView.setAdapter(cardAdapter);
      recyclerView.setNestedScrollingEnabled(true);
    }
    // Runs for every type, including ones with no adapter, so the list starts at the top.
    recyclerView.scrollToPosition(0);
  }
}
