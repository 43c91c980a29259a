/*
 * Runs three jobs in one test and prints their results instead of asserting: a shell command, a
 * firmware check against properties set here, and a package upgrade. The upgrade's installed bytes
 * are compared with the file served for it. Waiting and recording reuse the helpers of
 * FirmwareUtilTest and ShellCommandTaskTest.
 */
package app.exec;

import android.content.Intent;

import com.gifa.support.App;
import com.gifa.support.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start: Robolectric creates App from the manifest, then this calls
 * each job the way the rest of the app does and prints what it gave back.
 * Run with: mvn test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        System.out.println("app: " + App.c.getClass().getName() + " created by the host");
        // One path exists and one doesn't, so the command writes to both stdout and stderr.
        String cmd = "ls -d / /no/such/dir";
        System.out.println("shell: " + cmd + " -> " + new ShellCommandTaskTest.Recorder().run(cmd));

        // FirmwareUtilTest expects these three to form the request path 1.0.0_P100_demo.
        ShadowSystemProperties.override("ro.gifa.product", "P100");
        ShadowSystemProperties.override("ro.gifa.version", "1.0.0");
        ShadowSystemProperties.override("ro.gifa.project", "demo");
        FirmwareUtil.checkUpdate(true);
        // The check is asynchronous. Only after awaitCalls can a toast or started activity be
        // looked for.
        FirmwareUtilTest.awaitCalls();
        Intent ota = FirmwareUtilTest.startedActivity();
        System.out.println("firmware: " + (ota == null ? "toast " + ShadowToast.getTextOfLatestToast()
                : "started " + ota.getComponent().flattenToShortString() + " " + ota.getExtras()));

        File installed = new File("target/pm-installed/upgrade.apk");
        // Cleared first, so a file left by an earlier run isn't taken for this install.
        installed.delete();
        HttpDownloader.getInstance.enqueue2(App.c.getString(R.string.server_base_url) + "/android/package/support.apk",
                new PackageUpgradeCallback(0));
        FirmwareUtilTest.awaitCalls();
        // UpdateServer maps /android/package/support.apk to this file under stubs/updates, so
        // equal bytes mean the package arrived intact.
        System.out.println("upgrade: " + (!installed.exists() ? "pm installed nothing" : "pm installed " + installed
                + ", bytes equal the served ones: " + Arrays.equals(Files.readAllBytes(installed.toPath()),
                        Files.readAllBytes(Path.of("stubs/updates/package/support.apk")))));
    }
}
