/*
 * Streams the file through an MD5 hashing source and compares the hex digest with the expected
 * one, ignoring case; any failure while reading gives false.
 */
package app.exec;

import java.io.File;

import okio.BufferedSource;
import okio.HashingSource;
import okio.Okio;

public class FileUtil {

    /**
     * 文件的 MD5（十六进制）与给定的一致时返回 true
     */
    public static boolean checkMd5(File file, String md5) {
        try (HashingSource source = HashingSource.md5(Okio.source(file));
             BufferedSource buffer = Okio.buffer(source)) {
            // Reading everything into a blackhole feeds each byte through the hash without keeping
            // it. hash() is only complete after this.
            buffer.readAll(Okio.blackhole());
            return source.hash().hex().equalsIgnoreCase(md5);
        } catch (Exception e) {
            return false;
        }
    }
}
