/*
 * Shows a list of title/content rows in a dialog anchored to the bottom of the screen. Callers
 * create it with the title constructor, append rows through addHorizontalItem or addVerticalItem,
 * then call show. The first show runs onCreate, which inflates the layout, looks up views and
 * hands the items list to SimpleListAdapter. Because the adapter holds that same list object, rows
 * added before show appear after the notifyDataSetChanged in show. Each row's type selects one of
 * two item layouts, and a list of more than seven rows gets a fixed height.
 */
package com.norvarel.lansarex.ui.custom.bottomDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.adapter.transaction.BottomDialogRvAdapter;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class BorrowDetailBottomDialog<T> extends Dialog implements View.OnClickListener, BottomDialogRvAdapter.OnItemClickListener<T> {
    private Context mContext;
    private RecyclerView recyclerView;
    private ImageView ivCancel;
    private TextView titleView, closeView;
    /**
     * The adapter shares this list by reference. Only the title constructor creates it, so a
     * dialog built with the theme constructor alone has null items and title.
     */
    private List<DetailItem> items;
    private String title;
    private SimpleListAdapter adapter;

    /**
     * This constructor leaves mContext, items and title unset. The title constructor delegates
     * here with BottomDialogStyle2.
     */
    public BorrowDetailBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BorrowDetailBottomDialog(Context context, String title) {
        this(context, R.style.BottomDialogStyle2);
        this.mContext = context;
        items = new ArrayList<>();
        this.title = title;

        // Gravity is set to the bottom here and set again in show, together with width and height.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }


    /**
     * Returns this for chaining, so one expression can add several rows before show. An item added
     * here becomes TYPE_HORIZONTAL; addVerticalItem adds TYPE_VERTICAL.
     */
    public BorrowDetailBottomDialog addHorizontalItem(String title, String content) {
        items.add(DetailItem.createHorizontal(title, content));
        return this;
    }

    public BorrowDetailBottomDialog addVerticalItem(String title, String content) {
        items.add(DetailItem.createVertical(title, content));
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initViews must assign recyclerView and ivCancel before setupRecycler and
        // bindListeners use them.
        setContentView(R.layout.dialog_borrow_detail_info);
        initViews();
        setupRecycler();
        bindListeners();
    }

    private void initViews() {
        // If any of these ids is absent from dialog_borrow_detail_info, findViewById returns null
        // and the calls that follow throw.
        recyclerView = findViewById(R.id.listview111);
        ivCancel = findViewById(R.id.iv_cancel);
        titleView = findViewById(R.id.tv_title);
        closeView = findViewById(R.id.tv_close);
        titleView.setText(title);
        // Clicks on tv_close go to this dialog's onClick. ivCancel gets its own listener in
        // bindListeners.
        closeView.setOnClickListener(this);
    }

    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // The adapter receives the dialog's own items list rather than a copy.
        adapter = new SimpleListAdapter(items);
        adapter.onAttachedToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both listed ids dismiss the dialog; clicks from any other id do nothing.
        switch (v.getId()) {
            case R.id.bottom_list_cancel:
            case R.id.tv_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(int position, T item) {
        dismiss();
    }

    @Override
    public void show() {
        // super.show() must come first. On the first show it triggers onCreate, which creates
        // adapter and recyclerView, and both would be null before that.
        super.show();
        adapter.notifyDataSetChanged();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewGroup.LayoutParams recyclerParamas = recyclerView.getLayoutParams();
        // Cap the list height when there are many rows
        if (items.size() > 7) {
            recyclerParamas.height = ScreenUtils.dp2px(getContext(), 400f);
            recyclerView.setLayoutParams(recyclerParamas);
        }
        // Removing the decor view's padding lets the MATCH_PARENT width reach both screen edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    public static class SimpleListAdapter extends RecyclerView.Adapter<SimpleListAdapter.ViewHolder> {
        public List<BorrowDetailBottomDialog.DetailItem> items;

        public SimpleListAdapter(List<DetailItem> items) {
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * viewType 1 (TYPE_VERTICAL) inflates the _v layout. Every other value, including
         * TYPE_HORIZONTAL 2, inflates the _h layout.
         */
        public ViewHolder createHolder(ViewGroup parent, int viewType) {
            ViewHolder itemViewHolder = null;
            if (viewType == DetailItem.TYPE_VERTICAL) {
                itemViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.dialog_item_borrow_self_detail_v, parent, false));
            } else {
                itemViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.dialog_item_borrow_self_detail_h, parent, false));
            }
            return itemViewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        public void bindHolder(ViewHolder holder, int position) {
            BorrowDetailBottomDialog.DetailItem item = items.get(position);

            // A null or empty title hides tv_row1 with GONE so it takes no space. VISIBLE must be
            // restored in the else branch because recycled holders may carry the hidden state.
            if (TextUtils.isEmpty(item.title)) {
                holder.tv_row1.setVisibility(View.GONE);
            } else {
                holder.tv_row1.setVisibility(View.VISIBLE);
                holder.tv_row1.setText(item.title);
            }

            // content is parsed as HTML, so inline markup in it is shown styled rather than as raw
            // tags.
            holder.tv_row2.setText(Html.fromHtml(item.content));
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The stored type becomes the viewType that createHolder uses to pick a layout.
            return items.get(position).type;
        }


        /**
         * ButterKnife.bind fills the annotated fields through the matching ViewBinding class when
         * the holder is created.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_row1)
            public TextView tv_row1;
            @BindView(R.id.tv_row2)
            public TextView tv_row2;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Plain row model. Its type is set by the two factories to TYPE_HORIZONTAL or TYPE_VERTICAL,
     * and that choice decides the row layout.
     */
    public static class DetailItem {
        public String title;
        public String content;
        public int type;

        public static final int TYPE_HORIZONTAL = 2;
        public static final int TYPE_VERTICAL = 1;

        public static DetailItem createHorizontal(String title, String content) {
            BorrowDetailBottomDialog.DetailItem detailItem = new BorrowDetailBottomDialog.DetailItem();
            detailItem.type = BorrowDetailBottomDialog.DetailItem.TYPE_HORIZONTAL;
            detailItem.title = title;
            detailItem.content = content;
            return detailItem;
        }

        public static DetailItem createVertical(String title, String content) {
            BorrowDetailBottomDialog.DetailItem detailItem = new BorrowDetailBottomDialog.DetailItem();
            detailItem.type = BorrowDetailBottomDialog.DetailItem.TYPE_VERTICAL;
            detailItem.title = title;
            detailItem.content = content;
            return detailItem;
        }

    }
}
