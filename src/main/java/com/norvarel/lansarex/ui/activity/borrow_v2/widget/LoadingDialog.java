/*
 * Shows a centred loading dialog with its own layout and an optional message; neither the back
 * press nor an outside tap can cancel it.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvarel.lansarex.R;

public class LoadingDialog extends ProgressDialog {

    private TextView messageView;
    private Context context;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the width to 60% of the display width before the content is set; for example, 1080
        // px gives 648.
        setWindowWidth();
        setContentView(R.layout.layout_loadingdialog);
        messageView = (TextView) findViewById(R.id.loading_tv);
    }

    public void showWithMessage(String message) {
        // The first show() runs onCreate, so messageView exists before it is written below; a null
        // or empty message keeps the text already in the view.
        super.show();
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    private void setWindowWidth() {
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.6);
        getWindow().setAttributes(p);
    }
}
