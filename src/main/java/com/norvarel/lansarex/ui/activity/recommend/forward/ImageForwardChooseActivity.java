/*
 * Lets the user choose which of a post's pictures to share to WeChat, then shares them. onCreate
 * reads the URLs and the text and preselects the first nine; the grid adapter and toggle keep the
 * selected list and the counter in step. forward checks the choice and the app and copies the text
 * to the clipboard. On a worker thread it then loads each chosen picture as a file through Glide,
 * copies it into the cache and turns it into a content URI. Back on the main thread, shareToWechat
 * sends those URIs straight to a WeChat share screen.
 */
package com.norvarel.lansarex.ui.activity.recommend.forward;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Forwards several pictures at once to WeChat: the user picks up to nine of the images, the text
 * goes to the clipboard (and along with the pictures), and the picked pictures are downloaded and
 * handed to WeChat's share screen for friends or for moments.
 */
public class ImageForwardChooseActivity extends BaseActivity {

    /**
     * Extra keys written in start and read in onCreate.
     */
    private static final String EXTRA_IMAGES = "forward_images";
    private static final String EXTRA_TEXT = "forward_text";
    private static final String EXTRA_TO_FRIENDS = "forward_to_friends";
    /**
     * Used both for the installed check in forward and as the component's package in
     * shareToWechat.
     */
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    // WeChat takes at most nine pictures in one share.
    private static final int MAX_IMAGES = 9;

    /**
     * Every candidate URL in display order; the grid has one cell for each entry, duplicates
     * included.
     */
    private ArrayList<String> images;
    /**
     * The URLs currently chosen, in the order they were picked, which is the order they are shared
     * in; toggle keeps the count at MAX_IMAGES or below.
     */
    private ArrayList<String> selected = new ArrayList<>();
    private String text;
    private boolean toFriends;
    private TextView countText;
    /**
     * Kept in a field so the worker's UI callback can dismiss it.
     */
    private Dialog loadingDialog;

    /**
     * @param toFriends    true shares to a WeChat friend, false to moments
     * @param borrowProduct the images are a borrow-sale product's; they are forwarded the same way
     */
    public static void start(Activity activity, List<String> images, String text, boolean toFriends, boolean borrowProduct) {
        // images must not be null, since it is copied into the ArrayList that
        // putStringArrayListExtra needs.
        Intent intent = new Intent(activity, ImageForwardChooseActivity.class);
        intent.putStringArrayListExtra(EXTRA_IMAGES, new ArrayList<>(images));
        intent.putExtra(EXTRA_TEXT, text);
        intent.putExtra(EXTRA_TO_FRIENDS, toFriends);
        startActivityWithSlide(activity, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_forward_choose);
        images = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
        text = getIntent().getStringExtra(EXTRA_TEXT);
        // With no extra, sharing goes to friends.
        toFriends = getIntent().getBooleanExtra(EXTRA_TO_FRIENDS, true);

        TextView titleText = findViewTyped(R.id.forward_tv_title);
        titleText.setText(toFriends ? "分享给微信好友" : "分享到朋友圈");
        TextView contentText = findViewTyped(R.id.forward_tv_text);
        contentText.setText(text);
        countText = findViewTyped(R.id.forward_tv_count);
        findViewTyped(R.id.forward_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewTyped(R.id.forward_tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forward();
            }
        });

        // Preselects up to nine: with 12 images the first 9 start checked and the last 3
        // unchecked.
        for (int i = 0; i < images.size() && i < MAX_IMAGES; i++) {
            selected.add(images.get(i));
        }
        RecyclerView recyclerView = findViewTyped(R.id.forward_rv_images);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new ImageAdapter());
        showCount();
    }

    private void showCount() {
        countText.setText("已选择" + selected.size() + "/" + MAX_IMAGES + "张图片");
    }

    /**
     * A chosen picture is always unchecked on tap. A new one is added only while fewer than nine
     * are chosen; otherwise a toast is shown and nothing changes.
     */
    private void toggle(String url) {
        if (selected.contains(url)) {
            selected.remove(url);
        } else if (selected.size() >= MAX_IMAGES) {
            ToastUtils.show("最多选择" + MAX_IMAGES + "张图片");
            return;
        } else {
            selected.add(url);
        }
        showCount();
    }

    private void forward() {
        // These checks run before the clipboard is touched, so a refused forward leaves it as it
        // was.
        if (selected.isEmpty()) {
            ToastUtils.show("请选择要分享的图片");
            return;
        }
        if (!ScreenUtils.isAppInstalled(this, WECHAT_PACKAGE)) {
            ToastUtils.show("请先安装微信");
            return;
        }
        // The text is copied before the download starts, so it is ready to paste once WeChat
        // opens.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Label", text));
        loadingDialog = DialogHelper.createLoadingDialog(this, "正在准备图片...");
        loadingDialog.show();
        // A copy made on the main thread, so the worker never reads selected while the user may
        // still tap cells.
        final List<String> urls = new ArrayList<>(selected);
        // Glide's submit().get() blocks, so the downloads run on a plain thread, and the result
        // comes back through runOnUiThread for the dialog and the toasts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Uri> uris = downloadImages(urls);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // Null means at least one picture failed, and then nothing is shared, not
                        // even the pictures that did download.
                        if (uris == null) {
                            ToastUtils.show("图片下载失败，请重试");
                        } else {
                            ToastUtils.show("文字已复制，可在微信中粘贴");
                            shareToWechat(uris);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Runs off the main thread. Null when any picture could not be had.
     */
    private ArrayList<Uri> downloadImages(List<String> urls) {
        // Files go into a forward folder in the cache dir, which the file provider has to expose
        // for getUriForFile to succeed.
        File dir = new File(getCacheDir(), "forward");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        try {
            for (int i = 0; i < urls.size(); i++) {
                // Glide returns the picture as a file, fetching it if needed, and get() waits
                // until it is there.
                File source = Glide.with(getApplicationContext()).asFile().load(urls.get(i)).submit().get();
                // Names depend only on the index, so each forward writes forward_0.jpg,
                // forward_1.jpg and so on in selection order, replacing the files of the one
                // before.
                File target = new File(dir, "forward_" + i + ".jpg");
                copyFile(source, target);
                uris.add(FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", target));
            }
        } catch (Exception e) {
            // Any failure in loading, copying or making a URI drops the whole list.
            return null;
        }
        return uris;
    }

    /**
     * Copies in 8 KB chunks. read returns -1 at end of file, and only count bytes of each chunk
     * are written.
     */
    private static void copyFile(File source, File target) throws Exception {
        InputStream in = new FileInputStream(source);
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private void shareToWechat(ArrayList<Uri> uris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // Names a WeChat activity directly, the friends screen when toFriends is set and the
        // timeline screen otherwise, so no chooser is shown.
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, toFriends
                ? "com.tencent.mm.ui.tools.ShareImgUI" : "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // The text is also sent with the pictures under this extra name, besides the clipboard
        // copy.
        intent.putExtra("Kdescription", text);
        // Lets WeChat read the content URIs served by the file provider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // If the named screen cannot be started, startActivity throws and the user sees only a
        // toast.
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show("无法打开微信");
        }
    }

    @Override
    public void onBackPressed() {
        finishActivityWithSlide(this);
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_forward_choose, parent, false));
        }

        @Override
        public void onBindViewHolder(final ImageHolder holder, int position) {
            // The checked state is set from selected on every bind, so a recycled cell shows the
            // state of its own URL.
            final String url = images.get(position);
            Glide.with(ImageForwardChooseActivity.this).load(url)
                    .apply(new RequestOptions().placeholder(R.drawable.picture_null_icon).centerCrop())
                    .into(holder.image);
            holder.check.setChecked(selected.contains(url));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(url);
                    // Set from selected again after toggle, so a refused tenth pick springs back
                    // to unchecked.
                    holder.check.setChecked(selected.contains(url));
                }
            });
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }

    /**
     * Holds a cell's image and checkbox, looked up once when the view is created.
     */
    private static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final CheckBox check;

        ImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.forward_item_iv_image);
            check = (CheckBox) itemView.findViewById(R.id.forward_item_cb_check);
        }
    }
}
