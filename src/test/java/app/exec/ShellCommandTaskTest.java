/*
 * Tests ShellCommandTask by running commands on the shared ShellExecutor's thread pool and
 * recording what a listener registered there receives. Recorder also drives the shell step in
 * Example.
 */
package app.exec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShellCommandTaskTest {
    /** Records what a listener gets, in order; done counts down on exit or error. */
    static class Recorder implements ShellExecutor.OutputListener {
        /**
         * A thread-safe list, since callbacks arrive on pool threads while the test thread reads.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        /**
         * A count of one: the first exit or error releases run().
         */
        final CountDownLatch done = new CountDownLatch(1);

        @Override public void onOutput(int code, String output) { events.add(output); }
        @Override public void onExit(int exitCode) { events.add("exit " + exitCode); done.countDown(); }
        @Override public void onError(int exitCode, String errMsg) { events.add("error " + exitCode); done.countDown(); }

        /** Runs cmd the way the app does and waits for its end. */
        List<String> run(String cmd) throws InterruptedException {
            // Registered on the shared singleton. The @After here removes it so later tests don't
            // record into it.
            ShellExecutor.getInstance.listeners.add(this);
            ShellExecutor.threadPool.execute(new ShellCommandTask(ShellExecutor.getInstance, cmd));
            // Fails if neither exit nor error arrives within ten seconds.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return events;
        }
    }

    final Recorder recorder = new Recorder();

    @After
    public void removeListener() {
        ShellExecutor.getInstance.listeners.remove(recorder);
    }

    @Test
    public void listenerGetsStdoutAndStderrLinesThenExitCode() throws Exception {
        File script = File.createTempFile("cmd", ".sh");
        // Mixes stdout and stderr lines, then exits with 3.
        Files.writeString(script.toPath(), "echo out1\necho err1 >&2\necho out2\nexit 3\n");
        List<String> events = recorder.run("sh " + script);
        assertEquals(4, events.size());
        // The two streams may interleave, so only the order within stdout is asserted, and the
        // exit event must come last.
        assertTrue(events.subList(0, 3).containsAll(List.of("out1", "err1", "out2")));
        assertTrue(events.indexOf("out1") < events.indexOf("out2"));
        assertEquals("exit 3", events.get(3));
    }

    @Test
    public void commandThatCannotStartGivesError() throws Exception {
        // A missing executable can't start. Only an error event with code -1 and no output is
        // expected.
        assertEquals(List.of("error -1"), recorder.run("/no/such/command"));
    }
}
