/*
 * Offers two asynchronous requests through one shared OkHttp client built with TimingInterceptor
 * and reached through an enum singleton. enqueue2 sends a GET and hands the raw response to the
 * caller's callback. download streams the response body into a file, reports progress after each
 * read, then checks the file's MD5. Every result of download reaches the caller only through the
 * four DownloadListener methods, called on OkHttp's callback thread.
 */
package app.exec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public enum HttpDownloader {
    getInstance;

    public final OkHttpClient client;
    HttpDownloader() {
        client = new OkHttpClient.Builder()
                .addInterceptor(TimingInterceptor.instance)
                .build();
    }

    public void enqueue2(String url, Callback callback) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(callback);
    }

    public static abstract class DownloadListener {
        public abstract void onSuccess(File file);
        public abstract void onError(Exception e);
        public abstract void onProgress(long currentBytes, long totalBytes);
        public abstract void onFileError(File file, Exception e);
    }

    public void download(String url, final File file, final String md5, final DownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // OkHttp gives -1 when the server declares no length, and that value is passed
                // unchanged to every onProgress call.
                long contentLength = body.contentLength();

                // 下载文件
                try (InputStream is = body.byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int len;
                    long bytesWritten = 0;
                    // Progress is reported once per read of at most 1024 bytes; a 3000-byte body
                    // read in full chunks yields calls with 1024, 2048 and 3000 bytes written.
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        bytesWritten += len;
                        listener.onProgress(bytesWritten, contentLength);
                    }
                } catch (Exception e) {
                    // A failed read or write ends the download here, so the MD5 check is skipped
                    // and the partly written file is handed to the listener.
                    listener.onFileError(file, e);
                    return;
                }

                // 检查 MD5 校验
                if (FileUtil.checkMd5(file, md5)) {
                    listener.onSuccess(file);
                } else {
                    // A file whose MD5 does not match is removed before onError, so onSuccess is
                    // reached only with a file that passed the check.
                    file.delete();
                    listener.onError(new IOException("check MD5 failed"));
                }
            }
        });
    }

}
