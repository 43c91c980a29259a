/*
 * Downloads a package into the cache directory as upgrade.apk and passes a PackageInstallListener
 * to be told how the download ends.
 */
package upgrade;

import app.exec.HttpDownloader;
import app.exec.PackageInstallListener;

import com.gifa.support.App;

import java.io.File;

public class PackageDownloader {

    /**
     * 下载安装包到应用自己的目录，下载完成后安装
     */
    public static void download(String url, String md5) {
        // A fixed name, so every download targets the same path.
        File file = new File(App.c.getCacheDir(), "upgrade.apk");
        HttpDownloader.getInstance.download(url, file, md5, new PackageInstallListener());
    }
}
