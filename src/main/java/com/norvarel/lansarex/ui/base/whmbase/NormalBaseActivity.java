/*
 * Base activity that builds the screen in a fixed order and switches a content view between
 * loading, no-data and network-error states, shown by a CustomStateWeight and a tip dialog.
 * Subclasses supply the layout, view setup and data loading; setLoadingConfig must set the content
 * id before the state methods, which toast a message and return when it is missing. Runtime
 * permissions are requested under codes 258, 259 and 260, with each code's permission list and
 * callback kept in two maps that the result callbacks read back. Small helpers cover HTML text,
 * keyword highlighting and input length limits.
 */
package com.norvarel.lansarex.ui.base.whmbase;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.custom.widget.CustomStateWeight;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.permission.PermissionUtils;

import java.util.List;
import java.util.Map;

public abstract class NormalBaseActivity extends NetBaseActivity implements PermissionUtils.PermissionCallback {
    protected int contentLayoutId = 0;
    /**
     * Shown in the tip dialog by setLoadingVisible; replaced through setLoadingConfig.
     */
    protected String loadingText = "正在加载数据";
    /**
     * Only one tip dialog is kept; showing a new one dismisses and drops the old one.
     */
    protected Dialog loadingDialog;
    protected CustomStateWeight stateWidget;
    /**
     * Permission list per request code, rewritten on each request and compared with the granted
     * list in onPermissionsGranted.
     */
    protected Map<Integer, String[]> permissionsMap = new ArrayMap<>();
    /**
     * Callback per request code; a new request under the same code replaces the earlier callback.
     */
    protected Map<Integer, PermissionGrantCallback> permissionCallbacks = new ArrayMap<>();


    protected abstract void setupViews();

    protected abstract int getLayoutId();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before ButterKnife binds views, intent data is read before setupViews,
        // and initData runs last once views are ready.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setThemeSyncEnabled(true);
        initIntentData();
        ButterKnife.bind(this);
        setupViews();
        initData();
    }

    protected void initStateWidget(int id) {
        // Retry on the network-error view hides the state and reloads by calling initData again.
        stateWidget = findViewTyped(id);
        stateWidget.setOnNetErrorClick(new CustomStateWeight.OnNetErrorClickListener() {
            @Override
            public void onClick() {
                if (stateWidget != null) {
                    stateWidget.hideState();
                }
                initData();
            }
        });
    }


    /**
     * true shows the network-error state, hides the content and closes any open tip; false does
     * the reverse. It also needs initStateWidget to have run.
     */
    protected void setSubmitEnabled(boolean flag) {
        if (stateWidget == null) {
            ToastUtils.show("未初始化函数initStateWidget");
            return;
        }
        if (findViewById(contentLayoutId) == null) {
            ToastUtils.show("未初始化content_layout_id");
            return;
        }
        if (flag) {
            if (isDialogShowing()) {
                dismissTipDialog();
            }
            stateWidget.setVisibility(View.VISIBLE);
            stateWidget.setNetError(true);
            findViewTyped(contentLayoutId).setVisibility(View.GONE);
        } else {
            stateWidget.setVisibility(View.GONE);
            stateWidget.setNetError(false);
            findViewTyped(contentLayoutId).setVisibility(View.VISIBLE);
        }
    }

    @PermissionRequest(258)
    public void setCallback(final PermissionGrantCallback callback){
        final String[] perssions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        // Overwritten so the later grant check compares against this request's list.
        permissionsMap.remove(258);
        permissionsMap.put(258,perssions);
        permissionCallbacks.put(258, callback);
        if(PermissionUtils.hasPermissions(this,perssions)){

            if (callback != null) {
                callback.onGranted();
            }
        } else {
            String hintString = "图片选择需要以下权限:\n\n" +
                    "①.访问您设备的存储空间\n\n" +
                    "②.访问您设备的拍照功能";
            PermissionUtils.requestPermissions(this, hintString,
                    258,
                    perssions);
        }
    }

    @PermissionRequest(259)
    public void requestLocationPermission(final String hintString,final PermissionGrantCallback callback) {
        final String[] perssions = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        permissionsMap.remove(259);
        permissionsMap.put(259,perssions);
        permissionCallbacks.put(259,callback);
        if (PermissionUtils.hasPermissions(this, perssions)) {
            if (callback != null) {
                callback.onGranted();
            }
        } else {
            PermissionUtils.requestPermissions(this, hintString,
                    259,
                    perssions);
        }
    }
    @PermissionRequest(260)
    public void requestRecordPermission(final String hintString,final PermissionGrantCallback callback) {
        final String[] perssions = {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        permissionsMap.remove(260);
        permissionsMap.put(260, perssions);
        permissionCallbacks.remove(260);
        permissionCallbacks.put(260, callback);
        if (PermissionUtils.hasPermissions(this, perssions)) {
            if (callback != null) {
                callback.onGranted();
            }
        } else {
            PermissionUtils.requestPermissions(this,hintString,
                    260,
                    perssions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are passed to PermissionUtils with this activity as the callback.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 授权成功
        if (requestCode  == 259) {
            String[] permissions = permissionsMap.get(259);
            // onGranted runs only if as many permissions were granted as were requested; e.g. 3 of
            // the 4 location permissions gives no call.
            if (permissions != null && permissions.length == perms.size() && permissionCallbacks.get(259) != null) {
                permissionCallbacks.get(259).onGranted();
            }
        } else if (requestCode  == 258){
            String[] permissions = permissionsMap.get(258);
            if (permissions != null && permissions.length == perms.size() && permissionCallbacks.get(258) != null) {
                permissionCallbacks.get(258).onGranted();
            }
        }else if (requestCode  == 260) {
            String[] permissions = permissionsMap.get(260);
            if (permissions != null && permissions.length == perms.size()&& permissionCallbacks.get(260) != null) {
                permissionCallbacks.get(260).onGranted();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // 授权失败
        if (requestCode  == 258) {
            // A denial under a known code shows a toast naming the feature, then calls onDenied if
            // a callback is stored.
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
            if (permissionCallbacks.get(258) != null) {
                permissionCallbacks.get(258).onDenied();
            }
        } else if (requestCode == 259) {
            Toast.makeText(this, "您拒绝了「获取位置」所需要的相关权限!", Toast.LENGTH_SHORT).show();
            if (permissionCallbacks.get(259) != null) {
                permissionCallbacks.get(259).onDenied();
            }
        } else if (requestCode == 260) {
            Toast.makeText(this, "您拒绝了「录像」所需要的相关权限!", Toast.LENGTH_SHORT).show();
            if (permissionCallbacks.get(260) != null) {
                permissionCallbacks.get(260).onDenied();
            }
        }
    }


    /**
     * true hides the content and shows loadingText in a cancelable tip with code 4097, so
     * cancelling it finishes the activity; false shows the content and closes the tip.
     */
    protected void setLoadingVisible(boolean flag) {
        if (findViewById(contentLayoutId) == null) {
            ToastUtils.show("未初始化content_layout_id");
            return;
        }
        if (flag) {
            findViewById(contentLayoutId).setVisibility(View.GONE);
            showTipWithDismissCode(loadingText, true, 4097);
        } else {
            findViewById(contentLayoutId).setVisibility(View.VISIBLE);
            dismissTipDialog();
        }
    }

    /**
     * stateWidget is used without a null check, so initStateWidget must run first; any open tip is
     * closed before the switch.
     */
    protected void setNoData(boolean visible) {
        if (findViewById(contentLayoutId) == null) {
            ToastUtils.show("未初始化content_layout_id");
            return;
        }
        if (isDialogShowing()) {
            dismissTipDialog();
        }
        if (visible) {
            findViewById(contentLayoutId).setVisibility(View.GONE);
            stateWidget.setVisibility(View.VISIBLE);
            stateWidget.setNoData(true);

        } else {
            findViewById(contentLayoutId).setVisibility(View.VISIBLE);
            stateWidget.setNoData(false);
            stateWidget.setVisibility(View.GONE);
        }


    }

    /**
     * Called in onCreate before view binding and setupViews; empty by default.
     */
    protected void initIntentData() {
    }

    /**
     * Sets the id of the view the state methods hide and show, and the loading text.
     */
    protected void setLoadingConfig(int layoutId, String loadingText) {
        contentLayoutId = layoutId;
        this.loadingText = loadingText;
    }

    /**
     * Sets the title and wires the cancel view to onBackPressed. When the cancel view has a
     * parent, it is hidden and a TextView with a back icon and label is added to that parent in
     * its place, doing the same back action.
     */
    protected void setTitleBar(int titleContentId, String title, int cancelId) {
        ((TextView) findViewById(titleContentId)).setText(title);
        if (findViewTyped(cancelId) != null) {
            findViewTyped(cancelId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        //如果有返回键
        if (findViewTyped(cancelId) != null && findViewTyped(cancelId).getParent() != null) {
            findViewTyped(cancelId).setVisibility(View.GONE);
            TextView textView = new TextView(this);
            textView.setText("返回");
            textView.setTextColor(Color.parseColor("#030303"));
            textView.setTextSize(16);
            textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.main_back_icon),
                    null, null, null);
            // Sizes are converted from dp, so the label keeps a 48 dp minimum height and a 10 dp
            // icon gap at any density.
            textView.setCompoundDrawablePadding(ScreenUtils.dp2px(this, 10));
            textView.setMinHeight(ScreenUtils.dp2px(this, 48));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup
                    .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
            layoutParams.setMargins(ScreenUtils.dp2px(this, 15), 0, 0, 0);
            textView.setLayoutParams(layoutParams);
            ((ViewGroup) findViewTyped(cancelId).getParent()).addView(textView);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }


    protected void showTip(String string) {
        // A tip that cannot be cancelled and does nothing when closed.
        showTipCancelable(string, false);
    }

    protected void showTipCancelable(String string, boolean cancel) {
        showTipWithDismissCode(string, cancel, 0);
    }

    /**
     * 取消后的处理  4097：结束
     *
     * @param string 提示语
     * @param cancel 点击能否取消，
     * @param code   取消后
     */
    protected void showTipWithDismissCode(String string, boolean cancel, int code) {
        // Closes and drops any open tip so only one dialog exists.
        if (isDialogShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        View view = View.inflate(this, R.layout.show_dialog_tips, null);
        TextView descTextView = (TextView) view.findViewById(R.id.tv_desc);
        descTextView.setText(string);

        loadingDialog = new Dialog(this, R.style.ShowDialogStyle);
        loadingDialog.setCancelable(cancel);
        // The dialog content is fixed at 180 by 120 dp.
        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(ScreenUtils.dp2px(this, 180),
                ScreenUtils.dp2px(this, 120)));
        // Only a user cancel reaches handleDialogDismiss; dismissTipDialog does not, so closing
        // the tip in code never finishes the activity.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handleDialogDismiss(code);
            }

        });
        loadingDialog.show();
    }

    /**
     * Protected, so a subclass can act on other codes by overriding it.
     */
    protected void handleDialogDismiss(int code) {
        switch (code) {
            case 4097:
                this.finish();
                break;
            default:
                break;
        }
    }

    protected void dismissTipDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    protected boolean isDialogShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * A null view is only logged; null or empty text is logged and clears the view instead of
     * leaving old text.
     */
    protected void setTextSafely(TextView textView, String text) {
        if (textView == null) {
            LogUtils.error("dev", "发现textView为空");
        } else if (TextUtils.isEmpty(text)) {
            LogUtils.error("dev", "发现textview的content为空");
            textView.setText("");
        } else {
            textView.setText(text);
        }
    }

    /**
     * Same null and empty handling as setTextSafely, then the text is parsed as HTML.
     */
    protected void setHtmlText(TextView textView, String text) {
        if (textView == null) {
            LogUtils.error("dev", "发现textView为空");
        } else if (TextUtils.isEmpty(text)) {
            LogUtils.error("dev", "发现textview的content为空");
            textView.setText("");
        } else {
            // Every "&nbsp;" and bare "&nbsp" is replaced with two spaces before the HTML is parsed.
            if (text.contains("&nbsp")) {
                text = text.replace("&nbsp;", "  ").replace("&nbsp", "  ");
            }
            textView.setText(Html.fromHtml(text));
        }
    }

    /**
     * eg:' <font color='#ffa200'>3333</font> '
     */
    protected String highlightKeyword(String colorComponent, String searchContent) {
        // colorComponent is a format string whose %s is replaced by the keyword in its own font
        // element, with the text around it in #333333. Example: "ab%scd" with keyword "x" gives
        // "ab" and "cd" in #333333 and "x" in #ffa200.
        String newSuffix = "</font><font color='#ffa200'>" + searchContent + "</font><font color='#333333'>";
        String newHead = "<font color='#333333'>";
        return String.format(newHead + colorComponent + "</font>", newSuffix);
    }


    /**
     * Trims text past maxLength on each change, shows a toast and keeps the cursor inside the new
     * text. Setting the trimmed text fires onTextChanged again, but the length then fits, so it
     * stops. Example: maxLength 5, text abcdefg, cursor 7 becomes abcde, cursor 5.
     */
    protected void limitInputLength(final EditText mEtInput, final int maxLength) {
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = mEtInput.getText();
                int len = editable.length();
                if (len > maxLength) {
                    ToastUtils.show("超出字数限制");
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, maxLength);
                    mEtInput.setText(newStr);
                    editable = mEtInput.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * onGranted when all requested permissions are held, onDenied after a denial.
     */
    public interface PermissionGrantCallback {
        void onGranted();

        void onDenied();

    }

}
