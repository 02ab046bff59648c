/*
 * Shows a bottom action sheet for a demand with close, edit and delete actions plus cancel. The
 * type given at construction hides at most one of the actions. onCreate inflates the layout, finds
 * the four views, and then setListeners registers the clicks and applies the type's visibility.
 * Each action calls OperationListener, if one is set, and then dismisses. Cancel only dismisses.
 */
package com.norvarel.lansarex.ui.custom.bottomDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvarel.lansarex.R;

public class OperationDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * 1 hides delete, 2 hides close, and any other value shows all three actions.
     */
    private int type;

    private TextView closeDemandView, editDemandView, deleteDemandView, cancelView;

    private OperationListener listener;

    public OperationDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * type comes before context in this constructor's parameters.
     */
    public OperationDialog(int type, Context context) {
        this(context, R.style.BottomDialogStyle);
        this.type = type;
        this.context = context;
        WindowManager.LayoutParams whl = getWindow().getAttributes();
        whl.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(whl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_operation);
        initViews();
        initExtra();
        setListeners();
    }

    private void initViews() {
        closeDemandView = (TextView) findViewById(R.id.dialog_operation_close_demand);
        editDemandView = (TextView) findViewById(R.id.dialog_operation_edit_demand);
        deleteDemandView = (TextView) findViewById(R.id.dialog_operation_delete_demand);
        cancelView = (TextView) findViewById(R.id.dialog_operation_cancel);
    }

    private void initExtra() {

    }

    private void setListeners() {
        closeDemandView.setOnClickListener(this);
        editDemandView.setOnClickListener(this);
        deleteDemandView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // Visibility is set here because the views exist only after initViews. For example, type 2
        // leaves edit and delete visible and close hidden.
        switch (type) {
            case 1:
                deleteDemandView.setVisibility(View.GONE);
                break;
            case 2:
                closeDemandView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // After super.show, the sheet is pinned to the bottom at full width, with the decor
        // padding cleared so there are no side gaps.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        // A view hidden by type cannot be tapped, so its callback never fires for that type.
        switch (v.getId()) {
            case R.id.dialog_operation_close_demand:
                if (listener != null) listener.onCloseDemand();
                dismiss();
                break;
            case R.id.dialog_operation_edit_demand:
                if (listener != null) listener.onEditDemand();
                dismiss();
                break;
            case R.id.dialog_operation_delete_demand:
                if (listener != null) listener.onDeleteDemand();
                dismiss();
                break;
            // Cancel closes without notifying the listener.
            case R.id.dialog_operation_cancel:
                dismiss();
                break;
        }
    }

    public interface OperationListener {
        void onCloseDemand();

        void onEditDemand();

        void onDeleteDemand();
    }

    /**
     * Read at click time, so it can be set before or after show.
     */
    public void setListener(OperationListener listener) {
        this.listener = listener;
    }
}
