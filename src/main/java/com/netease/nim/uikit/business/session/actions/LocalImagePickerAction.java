/*
 * Input-panel action that picks images from local storage through the parent pick action in
 * PICK_IMAGE_FROM_LOCAL mode, then sends a picked file as an image message to the current session.
 */
package com.netease.nim.uikit.business.session.actions;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.media.picker.HhjPickImageHelper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class LocalImagePickerAction extends HhjPickImageAction {

    public LocalImagePickerAction() {
        super(R.drawable.nim_action_photo_normal, R.string.input_panel_photo, true,
                HhjPickImageHelper.PICK_IMAGE_FROM_LOCAL);
    }

    @Override
    protected void onPicked(File file) {
        // The file's name is passed as the image message's display name.
        IMMessage message = MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName());
        sendMessage(message);
    }
}
