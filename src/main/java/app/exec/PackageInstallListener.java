/*
 * Installs a downloaded package by running pm install -r once the download has passed its MD5
 * check. Download and file errors are only logged, and progress is ignored.
 */
package app.exec;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import logging.LogUtil;

public class PackageInstallListener extends HttpDownloader.DownloadListener {

    @Override
    public void onSuccess(File file) {
        // The -r option lets pm reinstall over an already installed package of the same name.
        String command = String.format("pm install -r %s", file.getAbsoluteFile());
        Process process;
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            LogUtil.log("execCMD: 执行失败 command ==>", command, "ShllExecUtil");
            process = null;
        }
        if (process != null) {
            try {
                // This waits until the install process exits, so it holds the OkHttp callback
                // thread that delivered the download for the whole install.
                process.waitFor();
            } catch (InterruptedException e) {
                // Restoring the interrupt flag keeps the interruption visible to later code; the
                // process is still destroyed afterwards.
                Thread.currentThread().interrupt();
            }
            process.destroy();
        }
    }

    @Override
    public void onError(Exception e) {
        Log.d("PackageUpgradeUtil", "onFailure: e ==>" + e.getMessage());
        e.printStackTrace();
    }

    @Override
    public void onProgress(long currentBytes, long totalBytes) {

    }

    @Override
    public void onFileError(File file, Exception e) {
        Log.d("PackageUpgradeUtil", "onFileError: e ==>" + e.getMessage());
        e.printStackTrace();
    }
}
