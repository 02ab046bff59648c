// Stand-in for the NetEase IM SDK (NIM, com.netease.nimlib.sdk), which needs its server and native libraries.
// In-process replacement; the work is done by com.netease.nimlib.stub.ImCore.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/** A file sent with a message. Here sender and receiver share one device, so the local path is the file's address. */
public class FileAttachment implements MsgAttachment {
    protected String path;
    protected long size;
    protected String displayName;

    public FileAttachment() {
    }

    public FileAttachment(String attach) {
        try {
            JSONObject object = new JSONObject(attach);
            path = object.optString("path", null);
            size = object.optLong("size");
            displayName = object.optString("name", null);
        } catch (JSONException e) {
            // not a file attachment: stays empty
        }
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        try {
            object.put("path", path);
            object.put("size", size);
            object.put("name", displayName);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object.toString();
    }
}
