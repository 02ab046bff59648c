/*
 * Shows a generic list picker anchored to the bottom of the screen: a title, the supplied items in
 * a RecyclerView through BottomDialogRvAdapter, and a cancel view. The constructor only stores the
 * context, title and items. onCreate then finds the views, builds the adapter in bindData, and
 * calls setListeners last, because the adapter does not exist before bindData. Tapping an item
 * reports its position and value to ItemSelectListener, if one is set, and then dismisses. Cancel
 * dismisses with no callback.
 */
package com.norvarel.lansarex.ui.custom.bottomDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.adapter.transaction.BottomDialogRvAdapter;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.ArrayList;

public class BottomListDialog<T> extends Dialog implements View.OnClickListener,
        BottomDialogRvAdapter.OnItemClickListener<T> {
    private Context context;
    private String title;
    private ItemSelectListener<T> listener;
    /**
     * Kept as given and handed to the adapter in bindData; it may be null.
     */
    private ArrayList<T> items;

    private TextView titleView, cancelView;
    private RecyclerView listView;

    private BottomDialogRvAdapter<T> adapter;

    public BottomListDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BottomListDialog(Context context, String title, ArrayList<T> items) {
        this(context, R.style.BottomDialogStyle2);
        this.context = context;
        this.title = title;
        this.items = items;
        WindowManager.LayoutParams whl = getWindow().getAttributes();
        whl.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(whl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_list);
        initViews();
        bindData();
        setListeners();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.bottom_list_title);
        listView = (RecyclerView) findViewById(R.id.bottom_list_detail);
        cancelView = (TextView) findViewById(R.id.bottom_list_cancel);
    }

    private void bindData() {
        // A null or empty title falls back to the fixed default text.
        titleView.setText(TextUtils.isEmpty(title) ? "提示" : title);
        // More than four items caps the list at 180dp so it scrolls. For example, 5 items give
        // 180dp, while 4 items or a null list give wrap-content.
        if ((items != null) && items.size() > 4) {
            listView.getLayoutParams().height = ScreenUtils.dp2px(context, 180.0f);
        } else {
            listView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(layoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setHasFixedSize(true);
        // The adapter starts with an empty list, and the real items are set only after it is
        // attached to the RecyclerView.
        adapter = new BottomDialogRvAdapter<>(listView, new ArrayList<T>());
        adapter.onAttachedToRecyclerView(listView);
        // Load-more is turned off and its footer view is given zero height, so no blank row
        // appears below the last item.
        adapter.setLoadMoreEnabled(false);
        adapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        listView.setAdapter(adapter);

        adapter.setData(items, 1);
    }

    private void setListeners() {
        // Must follow bindData, since adapter is null until then.
        adapter.setOnItemClickListener(this);
        cancelView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_list_cancel:
                dismiss();
                break;
        }
    }


    @Override
    public void onItemClick(int position, T item) {
        // The listener is optional, but the dialog closes either way.
        if (listener != null) listener.onItemSelected(position, item);
        dismiss();
    }


    @Override
    public void show() {
        super.show();
        // This re-pins the dialog to the bottom at full width after super.show, with the decor
        // padding removed so the sheet touches the screen edges.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(wl);
    }

    /**
     * The listener is read on every tap, so it can be set before or after show.
     */
    public void setItemSelectListener(ItemSelectListener<T> listener) {
        this.listener = listener;
    }

    public interface ItemSelectListener<T> {
        void onItemSelected(int position, T item);
    }
}
