/*
 * Tests FirmwareUtil.checkUpdate against a MockWebServer bound to the host and port of
 * server_base_url, with the system properties it reads overridden before each test. Each test
 * starts the check and waits in awaitCalls for the HTTP calls to end and the main looper to run
 * what they posted. It then inspects the request, the started activity and the latest toast.
 * Example and PackageUpgradeTest reuse awaitCalls and startedActivity.
 */
package app.exec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.gifa.support.App;
import com.gifa.support.R;

import java.net.InetAddress;

import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUtilTest {
    /**
     * A new server per test, shut down after it. A test that never calls start leaves the port
     * closed.
     */
    final MockWebServer server = new MockWebServer();

    /** Waits until HttpDownloader's calls and their callbacks have ended, then runs what they posted. */
    static void awaitCalls() throws InterruptedException {
        Dispatcher dispatcher = HttpDownloader.getInstance.client.dispatcher();
        // Polls every 50 ms for at most 200 rounds, about ten seconds, so a hung call can't block
        // forever. After that it goes on and the asserts decide.
        for (int i = 0; i < 200 && dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0; i++) {
            Thread.sleep(50);
        }
        // Without idling, toasts or activity starts that callbacks posted to the main looper would
        // not be seen yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent startedActivity() {
        // Each call takes the next started activity, so a second call gives null unless another
        // one was started.
        return shadowOf((App) App.c).getNextStartedActivity();
    }

    /** Starts the server where server_base_url points, with these answers. */
    void start(String... answers) throws Exception {
        for (String answer : answers) {
            // MockWebServer serves these in order, one per request, whatever the path.
            server.enqueue(new MockResponse().setBody(answer));
        }
        HttpUrl base = HttpUrl.get(App.c.getString(R.string.server_base_url));
        // Binding to that exact host and port lets checkUpdate reach it without any change of URL.
        server.start(InetAddress.getByName(base.host()), base.port());
    }

    @Before
    public void setProperties() {
        ShadowSystemProperties.override("ro.gifa.product", "P100");
        ShadowSystemProperties.override("ro.gifa.version", "1.0.0");
        ShadowSystemProperties.override("ro.gifa.project", "demo");
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void code20000OpensOtaUpdateScreen() throws Exception {
        // Code 20000 carries the update. The asserts check that url, fileSize and description
        // reach the intent's extras.
        start("{\"code\":20000,\"data\":{\"url\":\"http://h/update.zip\",\"fileSize\":1234,"
                + "\"fileMd5\":\"0123\",\"description\":\"steadier Wi-Fi\"}}");
        FirmwareUtil.checkUpdate(true);
        awaitCalls();
        // The path joins the version, product and project properties in that order.
        assertEquals("/android/firmware/1.0.0_P100_demo", server.takeRequest().getPath());
        Intent intent = startedActivity();
        assertEquals("android.rockchip.update.service.OtaUpdateNotifyActivity", intent.getComponent().getClassName());
        assertEquals("http://h/update.zip", intent.getStringExtra("uri"));
        assertEquals(1234L, intent.getLongExtra("OtaPackageLength", 0));
        assertEquals("steadier Wi-Fi", intent.getStringExtra("description"));
    }

    @Test
    public void otaSwitchedOffAsksNothing() throws Exception {
        // The server is up, so a request would be counted if one were made.
        start();
        ShadowSystemProperties.override("persist.sys.gifa.ota.en", "false");
        FirmwareUtil.checkUpdate(true);
        awaitCalls();
        assertEquals(0, server.getRequestCount());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void emptyPropertyShowsLocalError() throws Exception {
        start();
        // The toast is asserted before awaitCalls, so the local error must be shown at once,
        // without a request.
        ShadowSystemProperties.override("ro.gifa.version", "");
        FirmwareUtil.checkUpdate(true);
        assertEquals(App.c.getString(R.string.firmware_local_error), ShadowToast.getTextOfLatestToast());
        awaitCalls();
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void unreachableServerShowsRemoteError() throws Exception {
        // No start(), so connecting to server_base_url fails and the remote error toast is
        // expected.
        FirmwareUtil.checkUpdate(true);
        awaitCalls();
        assertEquals(App.c.getString(R.string.firmware_remote_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherCodeOrNoJsonOpensNothing() throws Exception {
        // Two answers for two checks, an unknown code and a body that isn't JSON. Neither may
        // start an activity or show a toast.
        start("{\"code\":40400}", "not json");
        FirmwareUtil.checkUpdate(true);
        FirmwareUtil.checkUpdate(true);
        awaitCalls();
        assertEquals(2, server.getRequestCount());
        assertNull(startedActivity());
        assertNull(ShadowToast.getLatestToast());
    }
}
