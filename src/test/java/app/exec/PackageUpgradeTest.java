/*
 * Tests the package upgrade by running PackageUpgradeCallback through HttpDownloader against one
 * MockWebServer. The first answer is info JSON pointing back at the server's /upgrade.apk and the
 * second is the package itself. Each test then checks the request count, the cached file or the
 * copy expected under target/pm-installed. A third test calls HttpDownloader.download directly and
 * checks the order of listener events.
 */
package app.exec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.gifa.support.App;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import okio.ByteString;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackageUpgradeTest {
    final MockWebServer server = new MockWebServer();
    /**
     * 3000 zero bytes with the last set to 7, so a dropped tail changes both the content and the
     * MD5.
     */
    final byte[] apk = new byte[3000];
    /**
     * Where the tests expect a successful install to leave the package. It is cleared before each
     * upgrade.
     */
    final File installed = new File("target/pm-installed/upgrade.apk");

    {
        apk[2999] = 7;
    }

    /** A JVM's first process is destroyed late; warm up so that a pm cut off early shows. */
    @BeforeClass
    public static void startFirstProcess() throws Exception {
        Runtime.getRuntime().exec("true").destroy();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Answers the info request with the package and md5, serves it, and runs the upgrade to its end. */
    void upgrade(String md5) throws Exception {
        // server.url gives the mock's own address, so the download goes to this server and gets
        // the second answer.
        server.enqueue(new MockResponse().setBody("{\"code\":20000,\"data\":{\"url\":\"" + server.url("/upgrade.apk")
                + "\",\"fileSize\":3000,\"fileMd5\":\"" + md5 + "\",\"description\":\"2.0\"}}"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        installed.delete();
        HttpDownloader.getInstance.enqueue2(server.url("/android/package/support.apk").toString(), new PackageUpgradeCallback(0));
        FirmwareUtilTest.awaitCalls();
    }

    @Test
    public void upgradeInstallsDownloadedPackage() throws Exception {
        // The MD5 of exactly the served bytes, so the check passes.
        upgrade(ByteString.of(apk).md5().hex());
        assertArrayEquals(apk, Files.readAllBytes(installed.toPath()));
    }

    @Test
    public void md5MismatchDeletesFileAndInstallsNothing() throws Exception {
        // Any digest other than the package's makes the check fail. The download is still expected
        // (two requests), but the cached file is expected gone and nothing installed.
        upgrade("00000000000000000000000000000000");
        assertEquals(2, server.getRequestCount());
        assertFalse(new File(App.c.getCacheDir(), "upgrade.apk").exists());
        assertFalse(installed.exists());
    }

    @Test
    public void downloadReportsProgressThenSuccess() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        List<String> events = new CopyOnWriteArrayList<>();
        HttpDownloader.getInstance.download(server.url("/file").toString(), new File(App.c.getCacheDir(), "file"),
                ByteString.of(apk).md5().hex(), new HttpDownloader.DownloadListener() {
                    @Override public void onSuccess(File file) { events.add("success " + file.length()); }
                    @Override public void onError(Exception e) { events.add("error"); }
                    @Override public void onProgress(long currentBytes, long totalBytes) { events.add(currentBytes + "/" + totalBytes); }
                    @Override public void onFileError(File file, Exception e) { events.add("file error"); }
                });
        FirmwareUtilTest.awaitCalls();
        // Only the last two events are compared, since progress may be reported several times
        // before the final 3000/3000.
        assertEquals(List.of("3000/3000", "success 3000"), events.subList(events.size() - 2, events.size()));
    }
}
