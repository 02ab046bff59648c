/*
 * Shows a bottom sheet offering three head-image sources (camera, photo, default) plus cancel, and
 * forwards the choice to HeadImgChooseListener. onCreate inflates the layout, finds the four views
 * and registers this dialog as the click listener for each of them. onClick routes by view id.
 * Each of the three choices calls the listener, if one is set, and then dismisses, so the callback
 * runs while the dialog is still showing. Cancel only dismisses.
 */
package com.norvarel.lansarex.ui.custom.bottomDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;

public class ChooseHeadImgDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private HeadImgChooseListener listener;

    private LinearLayout cameraLayout, photoLayout, defaultLayout;
    private TextView cancelView;

    public ChooseHeadImgDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public ChooseHeadImgDialog(Context context) {
        // Uses BottomDialogStyle, and the constructor pins the window to the bottom before it is
        // shown.
        this(context, R.style.BottomDialogStyle);
        this.context = context;
        WindowManager.LayoutParams whl = getWindow().getAttributes();
        whl.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(whl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_headimg);
        initViews();
        initExtra();
        setListeners();
    }

    private void initViews() {
        cameraLayout = (LinearLayout) findViewById(R.id.choose_ll_camera);
        photoLayout = (LinearLayout) findViewById(R.id.choose_ll_photo);
        defaultLayout = (LinearLayout) findViewById(R.id.choose_ll_default);
        cancelView = (TextView) findViewById(R.id.choose_tv_cancel);
    }

    private void initExtra() {
    }

    private void setListeners() {
        cameraLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        defaultLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // After super.show, the window is stretched to full width with content height, and the
        // decor padding is cleared so the sheet spans the screen edge to edge.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_ll_camera:
                // The listener is called before dismiss. Without a listener, each option simply
                // closes the dialog.
                if (listener != null) listener.onCameraClick();
                dismiss();
                break;
            case R.id.choose_ll_photo:
                if (listener != null) listener.onPhotoClick();
                dismiss();
                break;
            case R.id.choose_ll_default:
                if (listener != null) listener.onDefaultClick();
                dismiss();
                break;
            // Cancel never notifies the listener.
            case R.id.choose_tv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Read at click time, so it can be set at any point before the user taps.
     */
    public void setListener(HeadImgChooseListener listener) {
        this.listener = listener;
    }

    public interface HeadImgChooseListener {
        void onCameraClick();

        void onPhotoClick();

        void onDefaultClick();
    }
}
