/*
 * Turns each file handed to onPicked into an image message for the current account and session
 * type, then sends it.
 */
package com.netease.nim.uikit.session.actions;

import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.msg.MessageBuilder;

import java.io.File;

public class ImageActionNew extends PickImageAction {

    public ImageActionNew() {
        // Passes icon and label resources, true and the integer 1, where ImagePickerAction passes
        // 2.
        super(R.drawable.nim_action_camera_normal, R.string.input_panel_take, true,1);
    }


    @Override
    protected void onPicked(File file) {

        sendMessage(MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName()));

    }
}
