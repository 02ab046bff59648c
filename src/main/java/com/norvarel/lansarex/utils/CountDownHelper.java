/*
 * Runs a countdown before a verification code can be sent again. On each tick it disables
 * whichever of the button, text view and extra view were given, and shows the remaining seconds.
 * On finish it enables them again and restores the get-code label. Every tick and the finish are
 * also passed to the listener.
 */
package com.norvarel.lansarex.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvarel.lansarex.R;

public class CountDownHelper extends CountDownTimer {

	private Button button;
	private TextView textView;
	private CountDownListener listener;

	public CountDownHelper(long millisInFuture, long countDownInterval,
						   Button button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
	}

	public CountDownHelper(long millisInFuture, long countDownInterval,
						   TextView textView) {
		super(millisInFuture, countDownInterval);
		this.textView = textView;
	}

	/**
	 * Set only by the four-argument constructor; it is enabled and disabled along with the text
	 * but never given text.
	 */
	private View view;

	public CountDownHelper(long millisInFuture, long countDownInterval,
						   TextView textView, View view) {
		super(millisInFuture, countDownInterval);
		this.textView = textView;
		this.view = view;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// The listener is called without a null check, so setListener must come before the timer
		// starts.
		listener.onCountDownTick(millisUntilFinished);
		if (button != null) {
			button.setEnabled(false);
			// Shows whole seconds by integer division, so 59999 ms shows 59.
			button.setText(millisUntilFinished / 1000 + "s后重发");
		}
		if (textView != null) {
			textView.setEnabled(false);
			textView.setText(millisUntilFinished / 1000 + "s后重发");
		}
		if (view != null) {
			view.setEnabled(false);
		}
	}

	@Override
	public void onFinish() {
		listener.onCountDownFinish();
		if (button != null) {
			button.setEnabled(true);
			button.setText(R.string.get_verifycode);
		}
		if (textView != null) {
			textView.setEnabled(true);
			textView.setText(R.string.get_verifycode);
		}
		if (view != null) {
			view.setEnabled(true);
		}
	}


	public void setListener(CountDownListener listener) {
		this.listener = listener;
	}

	public interface CountDownListener {
		void onCountDownFinish();
		void onCountDownTick(long millisUntilFinished);
	}
}
