/*
 * Shows a centered, fixed-content dialog that displays a tip image loaded from a URL, with a close
 * button and a next-step button. Touching outside does not cancel it, so the user must press one
 * of the two buttons. The next-step button notifies the optional OnNextStepListener and then
 * dismisses the dialog; close only dismisses.
 */
package com.norvarel.lansarex.ui.custom.bottomDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;

public class ContactTipDialog extends Dialog implements View.OnClickListener {

	private Activity activity;
	private String imageUrl;

	private Button nextButton;
	private ImageButton closeButton;
	private ImageView tipImage;

	private OnNextStepListener listener;


	public ContactTipDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Only this constructor sets the activity and image URL that loadTip uses in onCreate.
	 */
	public ContactTipDialog(Activity activity, String imageUrl) {
		this(activity, R.style.BottomDialogStyle3);
		this.activity = activity;
		this.imageUrl = imageUrl;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		getWindow().setAttributes(params);
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_get_contact_tip);
		initViews();
		loadTip();
		setListeners();
	}

	private void initViews() {
		nextButton = (Button) findViewById(R.id.dialog_bt_next_step);
		closeButton = (ImageButton) findViewById(R.id.dialog_ib_close);
		tipImage = (ImageView) findViewById(R.id.dialog_iv_tip);
	}

	private void loadTip() {
		// Runs after initViews because tipImage must already be found; the size and flag arguments
		// are passed straight to ImageHelper.
		ImageHelper.loadImage(activity, tipImage, imageUrl, 608, 592, true, 0);
	}

	private void setListeners() {
		nextButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	@Override
	public void show() {
		super.show();
		// Re-applied on every show so the window stays centered and sized to its content, with
		// decor padding removed.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		getWindow().setAttributes(lp);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 关闭弹窗
		case R.id.dialog_ib_close:
			dismiss();
			break;
		// 下一步
		case R.id.dialog_bt_next_step:
			// The listener runs before dismiss, so it is called while the dialog is still showing.
			if (listener != null) {
				listener.onNextStep();
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 下一步的点击事件监听器.
	 * 
	 */
	public interface OnNextStepListener {
		void onNextStep();
	}

	public void setOnNextStepListener(OnNextStepListener listener) {
		this.listener = listener;
	}
}
