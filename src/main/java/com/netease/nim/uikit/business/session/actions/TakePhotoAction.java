/*
 * Input-panel action that gets an image in PICK_IMAGE_FROM_TAKE mode through the parent pick
 * action, then sends the resulting file as an image message to the current session.
 */
package com.netease.nim.uikit.business.session.actions;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.media.picker.HhjPickImageHelper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class TakePhotoAction extends HhjPickImageAction {

    public TakePhotoAction() {
        super(R.drawable.nim_action_camera_normal, R.string.input_panel_take, true, HhjPickImageHelper.PICK_IMAGE_FROM_TAKE);
    }

    @Override
    protected void onPicked(File file) {
        // The account and session type decide where the message goes.
        IMMessage message = MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName());
        sendMessage(message);
    }
}
