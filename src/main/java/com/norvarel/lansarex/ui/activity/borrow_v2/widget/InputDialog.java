/*
 * Shows a dialog with a title, one text field and two buttons, and hands button taps to an
 * InputDialogListener. The caller passes the texts to the constructor and sets the listener.
 * onCreate then inflates the layout and fills it from those fields. The buttons do not dismiss the
 * dialog themselves, so the listener decides when to close it, and the positive callback receives
 * the EditText to read the input from.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norvarel.lansarex.R;

public class InputDialog extends Dialog {

    private Context context = null;

    private String title = "";
    private String hint;
    private String positiveText;
    private String negativeText;

    private InputDialogListener listener;

    public InputDialog(Context context, String title, String hint, String positiveText, String negativeText) {
        super(context);

        this.context = context;
        this.title = title;
        this.hint = hint;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    private EditText inputEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views exist only after this runs, which happens when the dialog is first created or
        // shown, so inputEditText is null before then.
        initViews();
    }

    public void initViews() {
        View inputView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_input, null);
        setContentView(inputView);
        TextView tvContent = (TextView) inputView.findViewById(R.id.tv_content);
        inputEditText = (EditText) inputView.findViewById(R.id.et_input);
        TextView tvNegitive = (TextView) findViewById(R.id.tv_negitive);
        TextView tvPositive = (TextView) findViewById(R.id.tv_positive);

        inputEditText.setHint(hint);
        tvContent.setText("" + title);
        tvNegitive.setText(negativeText);
        tvPositive.setText(positiveText);

        tvNegitive.setOnClickListener(new InputDialogClickListener());
        tvPositive.setOnClickListener(new InputDialogClickListener());

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is 80% of the screen's pixel width; for example, 1080 px gives 864.
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(params);
        // Asks for the soft keyboard whenever the window gets input focus, so the user can type at
        // once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void setInputDialogListener(InputDialogListener listener) {
        this.listener = listener;
    }

    private class InputDialogClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The listener must be set before either button is tapped, because it is called
            // without a null check.
            switch (v.getId()) {
                case R.id.tv_negitive:
                    listener.onNegativeClick();
                    break;
                case R.id.tv_positive:
                    listener.onPositiveClick(inputEditText);
                    break;
            }
        }
    }

    public interface InputDialogListener {
        void onNegativeClick();

        void onPositiveClick(EditText inputEditText);
    }
}
