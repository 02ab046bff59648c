/*
 * Builds the app's dialogs from layout resources, fills their text views with the given strings or
 * Chinese fallbacks when a string is empty, and wires each button to run a callback and then
 * dismiss. Each method inflates a new view tree and a new Dialog, so calls share no state. The
 * `show*` methods display the dialog themselves. The `create*` methods return it unshown, so the
 * caller must call `show()` and keep the reference to dismiss it. The nested interfaces are the
 * callbacks these dialogs invoke. Most of them are called before `dismiss()`, so a callback still
 * sees the dialog open.
 */
package com.norvarel.lansarex.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;

/**
 * dialog辅助类
 */
public class DialogHelper {

    /**
     * 显示通过点击回调返回结果的dialog
     *
     * @param context
     * @param cancelTip
     * @param confirmTip
     * @param message
     * @param listener
     */
    public static void showConfirmDialog(Context context, String cancelTip, String confirmTip, String message, final ConfirmListener listener) {
        // Neither the back key nor a touch outside can close this dialog, so only its two buttons
        // can. Only the confirm button reaches the listener; cancel just dismisses.
        View dialog = View.inflate(context, R.layout.dialog_new_confirm_tip, null);
        TextView content = (TextView) dialog.findViewById(R.id.dialog_new_confirm_tv_tip);
        Button confirm = (Button) dialog.findViewById(R.id.dialog_bt_confirm);
        Button cancel = (Button) dialog.findViewById(R.id.dialog_bt_cancel);
        confirm.setText(TextUtils.isEmpty(confirmTip) ? "下一步" : cancelTip);
        confirm.setTextColor(Color.parseColor("#333333"));
        cancel.setTextColor(Color.parseColor("#ffa200"));
        cancel.setText(TextUtils.isEmpty(cancelTip) ? "取消" : confirmTip);
        content.setText(TextUtils.isEmpty(message) ? "温馨提示" : message);

        // `requestWindowFeature` must run before `setContentView`, because Android rejects feature
        // requests once content has been added. The same order is kept in every dialog below.
        final Dialog selectNetDialog = new Dialog(context);
        selectNetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectNetDialog.setContentView(dialog);
        selectNetDialog.setCancelable(false);
        selectNetDialog.setCanceledOnTouchOutside(false);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed. Confirm then only closes the dialog.
                if (listener != null) {
                    listener.onConfirm();
                }
                selectNetDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNetDialog.dismiss();
            }
        });
        selectNetDialog.show();
    }

    /**
     * 创建不可取消的提示dialog
     *
     * @param context
     * @param message
     * @return
     */
    public static Dialog createTipDialog(Context context, String message) {
        // The `dialog_view` layout is installed at a fixed 180 × 120 dp, converted to pixels for
        // the current screen. The dialog is returned unshown and is not cancelable, so the caller
        // must dismiss it itself.
        View view = LinearLayout.inflate(context, R.layout.show_dialog_tips, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
        TextView text = (TextView) view.findViewById(R.id.tv_desc);
        text.setText(message);
        Dialog dialog = new Dialog(context, R.style.ShowDialogStyle);
        dialog.setCancelable(false);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(ScreenUtils.dp2px(context, 180.0f), ScreenUtils.dp2px(context, 120.0f)));
        return dialog;
    }

    /**
     * A loading dialog with the same fixed 180 × 120 dp size as the tip dialog. The back key can
     * cancel it but an outside touch cannot, and the close icon dismisses it. No listener is
     * attached, so a caller that needs to know about closing must add its own before calling
     * `show()`.
     */
    public static Dialog createLoadingDialog(Context context, String text) {
        View view = LinearLayout.inflate(context, R.layout.dialog_loading_tips, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
        TextView textView = (TextView) view.findViewById(R.id.dialog_tv_desc);
        textView.setText(text);
        final Dialog dialog = new Dialog(context, R.style.ShowDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(ScreenUtils.dp2px(context, 180.0f), ScreenUtils.dp2px(context, 120.0f)));
        view.findViewById(R.id.dialog_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * onDialogShown runs each time the dialog is shown, and onDialogDismissed runs on every dismissal. That
     * includes the back key, which closes the dialog without calling onCancel. The listener may be
     * null.
     */
    public static Dialog createListenerConfirmDialog(Context context, String title, String content, final DialogListener listener) {
        // Unlike `createCustomConfirmDialog`, the content here is set as plain text, so HTML
        // markup appears literally. The button labels come from the layout.
        View dialogView = View.inflate(context, R.layout.dialog_confirm_tips, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.dialog_confirm_tv_title);
        TextView tvContent = (TextView) dialogView.findViewById(R.id.dialog_confirm_tv_content);
        Button btnConfirm = (Button) dialogView.findViewById(R.id.dialog_bt_confirm);
        Button btnCancel = (Button) dialogView.findViewById(R.id.dialog_bt_cancel);
        tvTitle.setText(TextUtils.isEmpty(title) ? "温馨提示" : title);
        tvContent.setText(TextUtils.isEmpty(content) ? "请确认...." : content);

        // `setCancelable` is never called, so the platform default applies. The back key can
        // therefore close this dialog, which fires only `onDialogDismissed`.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onDialogShown();
                }
            }
        });
        // Button handlers call onCancel or onConfirm before dismiss(), so onDialogDismissed always comes
        // after them.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onDialogDismissed();
                }
            }
        });
        // The dialog is passed to `onCancel` and `onConfirm` so the listener can act on it. The
        // unconditional `dismiss()` that follows closes it either way.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(dialog);
                }
                dialog.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(dialog);
                }
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * 创建默认的确认对话框,返回dialog
     */
    public static Dialog createDefaultConfirmDialog(Context context, String title, String content, final ConfirmListener listener) {
        // Passes the same labels that `createCustomConfirmDialog` falls back to for empty options,
        // so the result matches calling it with null options.
        return createCustomConfirmDialog(context, title, content, "取消", "确定", listener);
    }

    /**
     * 创建可以定制确认按钮和取消按钮的对话框，返回dialog
     */
    public static Dialog createCustomConfirmDialog(Context context, String title, String content, String cancelOption, String confirmOption, final ConfirmListener listener) {
        View dialogView = View.inflate(context, R.layout.dialog_confirm_tips, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.dialog_confirm_tv_title);
        TextView tvContent = (TextView) dialogView.findViewById(R.id.dialog_confirm_tv_content);
        Button btnConfirm = (Button) dialogView.findViewById(R.id.dialog_bt_confirm);
        Button btnCancel = (Button) dialogView.findViewById(R.id.dialog_bt_cancel);
        // Empty or null labels fall back to cancel/confirm defaults, so callers may pass null for
        // either button.
        btnCancel.setText(TextUtils.isEmpty(cancelOption) ? "取消" : cancelOption);
        btnConfirm.setText(TextUtils.isEmpty(confirmOption) ? "确定" : confirmOption);
        tvTitle.setText(TextUtils.isEmpty(title) ? "温馨提示" : title);
        // The content is parsed as HTML, so tags such as `<br>` or `<font>` render. A literal `<`
        // or `&` in plain text has to be escaped by the caller.
        tvContent.setText(Html.fromHtml(TextUtils.isEmpty(content) ? "请确认...." : content));

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);

        // Cancel closes the dialog without telling the listener, so a caller cannot tell cancel
        // apart from the user ignoring the dialog.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * 显示修改群名称的dialog
     *
     * @param context     上下文
     * @param currentName 当前名称
     * @param listener    提交回调
     */
    public static void showGroupNameDialog(final Context context, String title, final String currentName, final GroupNameListener listener) {
        View dialogView = View.inflate(context, R.layout.dialog_group_operation, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.dialog_edit_tv_title);
        final EditText input = (EditText) dialogView.findViewById(R.id.dialog_input_group_name);
        Button btnConfirm = (Button) dialogView.findViewById(R.id.dialog_bt_confirm);
        Button btnCancel = (Button) dialogView.findViewById(R.id.dialog_bt_cancel);
        tvTitle.setText(TextUtils.isEmpty(title) ? "温馨提示" : title);
        // The field is prefilled and the cursor is placed after the last character. For example,
        // currentName "abc" gives selection 3, and a null or empty name gives an empty field with
        // the cursor at 0.
        input.setText(TextUtils.isEmpty(currentName) ? "" : currentName);
        input.setSelection(TextUtils.isEmpty(currentName) ? 0 : currentName.length());

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed before checks. If it is empty, a toast is shown and the
                // dialog stays open. If the trimmed text equals `currentName`, for example " abc "
                // against "abc", the dialog closes without a callback. When `currentName` is null,
                // `equals` is false, so any non-empty text is submitted.
                String newName = input.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.show("组名不能为空");
                } else {
                    if (!newName.equals(currentName)) {
                        // There is no null check here, so a non-null listener is required whenever
                        // the name can change.
                        listener.onNameSubmit(newName);
                    }
                    dialog.dismiss();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 显示重试dialog
     * @param context
     * @param title
     * @param content
     * @param cancelOption
     * @param nextOption
     * @param listener
     */
    public static void showRetryDialog(Context context, String title, String content, String cancelOption, String nextOption, final RetryListener listener){
        // A non-cancelable retry prompt. The content is parsed as HTML and defaults to a
        // network-problem message. The next button has its own "下一步" fallback label.
        View dialogView = View.inflate(context, R.layout.dialog_retry_tip, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.dialog_retry_tv_title);
        TextView tvContent = (TextView) dialogView.findViewById(R.id.dialog_retry_tv_content);
        Button btnNext = (Button) dialogView.findViewById(R.id.dialog_bt_confirm);
        Button btnCancel = (Button) dialogView.findViewById(R.id.dialog_bt_cancel);
        btnNext.setText(TextUtils.isEmpty(nextOption) ? "下一步" : nextOption);
        btnCancel.setText(TextUtils.isEmpty(cancelOption) ? "取消" : cancelOption);
        tvTitle.setText(TextUtils.isEmpty(title) ? "温馨提示" : title);
        tvContent.setText(Html.fromHtml(TextUtils.isEmpty(content) ? "当前网络出现问题，请检查网络连接" : content));

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        // The back key and outside touches are ignored, so the listener always hears either
        // `nextOpera` or `cancel` before the dialog closes.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, either button simply dismisses.
                if (listener != null)
                    listener.nextOpera();
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.cancel();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 显示用户分享实体
     *
     * @param userInfo
     * @param listener
     */
    public static void showUserShareDialog(final Context context, NimUserInfo userInfo, String beforeContent, String imgPath, final ShareListener listener) {
        View dialogView = View.inflate(context, R.layout.dialog_share_mine_pro, null);
        final EditText remarks = (EditText) dialogView.findViewById(R.id.dialog_share_et_remarks);
        CircleImageView shareUserHead = (CircleImageView) dialogView.findViewById(R.id.dialog_share_target_user_head);
        TextView shareUserName = (TextView) dialogView.findViewById(R.id.dialog_share_target_user_name);

        LinearLayout shareContentLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_share_ll_content);
        TextView shareContent = (TextView) dialogView.findViewById(R.id.dialog_share_tv_content);
        ImageView shareImg = (ImageView) dialogView.findViewById(R.id.dialog_share_iv_content);

        // The preview mode depends only on `imgPath`. With no path, a text line is shown, using
        // `beforeContent` or a default link label. With a path, only the image is shown.
        if (TextUtils.isEmpty(imgPath)) {
            shareContent.setVisibility(View.VISIBLE);
            shareContentLayout.setVisibility(View.VISIBLE);
            shareImg.setVisibility(View.GONE);
            shareContent.setText(TextUtils.isEmpty(beforeContent) ? "[链接] 未知" : beforeContent);
        } else {
            shareContent.setVisibility(View.GONE);
            shareContentLayout.setVisibility(View.GONE);
            shareImg.setVisibility(View.VISIBLE);
            // The file is set directly first and then requested again through Glide with a
            // placeholder. Whichever load finishes last decides the image shown.
            shareImg.setImageURI(Uri.fromFile(new File(imgPath)));
            // This runs through `printLong`, so the path is logged only in debuggable builds.
            LogUtils.printLong("dialog", "imgPath：" + imgPath);
            try {
                // Exceptions thrown while starting the Glide load are caught and printed, so the
                // dialog still opens without the image.
                Glide.with(context)
                        .load(imgPath)
                        .apply(new com.bumptech.glide.request.RequestOptions()
                                .placeholder(R.drawable.default_picture)).into(shareImg);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        // With a null `userInfo`, the name and avatar views keep whatever the layout defines.
        if (userInfo != null) {
            String userName = userInfo.getName();
            // The avatar address is passed through `ImageHelper.replaceCdnHost` before loading.
            String userHead = ImageHelper.replaceCdnHost(userInfo.getAvatar());
            shareUserName.setText(TextUtils.isEmpty(userName) ? "未知用户" : userName);
            try {
                Glide.with(context)
                        .load(userHead)
                        .apply(new com.bumptech.glide.request.RequestOptions()
                                .placeholder(R.drawable.default_picture)).into(shareUserHead);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        final Button btnSure = (Button) dialogView.findViewById(R.id.dialog_bt_confirm);
        Button btnCancel = (Button) dialogView.findViewById(R.id.dialog_bt_cancel);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before dismissing, so the soft keyboard opened for the
                // remarks field does not stay up after the dialog goes away.
                CommonUtils.hideKeyboard(btnSure, context);
                // Remarks are passed untrimmed and may be empty. The listener decides what to do
                // with blank input.
                String remarksStr = remarks.getText().toString();
                if (listener != null) {
                    listener.onRemarksSubmit(remarksStr);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示群实体分享
     *
     * @param teamInfo
     * @param listener
     */
    public static void showTeamShareDialog(final Context context, Team teamInfo, String beforeContent, String imgPath, final ShareListener listener) {
        // Uses the same layout and flow as `showUserShareDialog`, but the header shows the team
        // name and a fixed group icon.
        View dialogView = View.inflate(context, R.layout.dialog_share_mine_pro, null);
        final EditText remarks = (EditText) dialogView.findViewById(R.id.dialog_share_et_remarks);
        CircleImageView shareUserHead = (CircleImageView) dialogView.findViewById(R.id.dialog_share_target_user_head);
        TextView shareUserName = (TextView) dialogView.findViewById(R.id.dialog_share_target_user_name);

        LinearLayout shareContentLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_share_ll_content);
        TextView shareContent = (TextView) dialogView.findViewById(R.id.dialog_share_tv_content);
        ImageView shareImg = (ImageView) dialogView.findViewById(R.id.dialog_share_iv_content);

        if (TextUtils.isEmpty(imgPath)) {
            shareContent.setVisibility(View.VISIBLE);
            shareContentLayout.setVisibility(View.VISIBLE);
            shareImg.setVisibility(View.GONE);
            shareContent.setText(TextUtils.isEmpty(beforeContent) ? "[链接] 未知" : beforeContent);
        } else {
            shareContent.setVisibility(View.GONE);
            shareContentLayout.setVisibility(View.GONE);
            shareImg.setVisibility(View.VISIBLE);
            shareImg.setImageURI(Uri.fromFile(new File(imgPath)));
            try {
                Glide.with(context)
                        .load(imgPath)
                        .apply(new com.bumptech.glide.request.RequestOptions()
                                .placeholder(R.drawable.default_picture)).into(shareImg);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        if (teamInfo != null) {
            String teamName = teamInfo.getName();
            // The team avatar is always the same fixed image address, not a value read from the
            // Team object.
            String teamHead = ImageHelper.replaceCdnHost("https://img.cdn.example/groupchat.png");
            // An empty team name falls back to the same unknown label used for users.
            shareUserName.setText(TextUtils.isEmpty(teamName) ? "未知用户" : teamName);
            try {
                Glide.with(context)
                        .load(teamHead)
                        .apply(new com.bumptech.glide.request.RequestOptions()
                                .placeholder(R.drawable.default_picture)).into(shareUserHead);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        final Button btnSure = (Button) dialogView.findViewById(R.id.dialog_bt_confirm);
        Button btnCancel = (Button) dialogView.findViewById(R.id.dialog_bt_cancel);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the user share dialog, the keyboard is hidden before the raw remarks text
                // is handed to the listener.
                CommonUtils.hideKeyboard(btnSure, context);
                String remarksStr = remarks.getText().toString();
                if (listener != null) {
                    listener.onRemarksSubmit(remarksStr);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * shareDialog回调接口
     */
    public interface ShareListener {
        /**
         * Called only by the share dialogs' confirm button, just before they dismiss.
         */
        void onRemarksSubmit(String remarksStr); // 提交备注回调
    }


    /**
     * customDialog回调接口
     */
    public interface DialogListener {
        void onDialogShown();

        void onDialogDismissed();

        void onConfirm(Dialog dialog); // 确认回调

        void onCancel(Dialog dialog); // 取消回调
    }

    /**
     * confirmDialog回调接口
     */
    public interface ConfirmListener {
        /**
         * Only the confirm button calls this; cancel buttons dismiss without notifying.
         */
        void onConfirm(); // 确认回调
    }

    /**
     * retryDialog回调接口
     */
    public interface RetryListener{
        /**
         * Called by the retry dialog's next button. `cancel` is called by its cancel button, and
         * each runs before the dialog is dismissed.
         */
        void nextOpera(); //下一步
        void cancel(); //取消
    }

    /**
     * GroupNameDialog自定义回调接口
     */
    public interface GroupNameListener {
        /**
         * Receives the trimmed, non-empty name, and only when it differs from the name passed into
         * `showGroupNameDialog`.
         */
        void onNameSubmit(String submitStr);
    }
}
