/* Stand-in for OkGo 2.x's com.lzy.okgo.callback.FileCallback (OkGo is not served): saves the body to destFileDir/destFileName. */
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertSuccess(Response response) throws Exception {
        String name = destFileName;
        if (name == null || name.length() == 0) {
            // When no file name is given, this stub uses the last path segment of the request url.
            // OkGo first looks at the Content-Disposition header of the response, which this stub
            // ignores.
            name = response.request().url().pathSegments().get(response.request().url().pathSize() - 1);
        }
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name);
        final long total = response.body().contentLength();
        long done = 0;
        long start = System.currentTimeMillis();
        long lastReport = start;
        byte[] buffer = new byte[8192];
        InputStream in = response.body().byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                long now = System.currentTimeMillis();
                if (now - lastReport >= 200) {
                    lastReport = now;
                    reportProgress(done, total, now - start);
                }
            }
            out.flush();
            reportProgress(done, total, System.currentTimeMillis() - start);
        } finally {
            out.close();
            in.close();
            response.close();
        }
        return file;
    }

    private void reportProgress(final long done, final long total, long elapsedMs) {
        final long speed = elapsedMs > 0 ? done * 1000 / elapsedMs : done;
        final float progress = total > 0 ? (float) done / total : 0f;
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(done, total, progress, speed);
            }
        });
    }
}
