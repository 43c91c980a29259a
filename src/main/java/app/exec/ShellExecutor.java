/*
 * Holds the state shared by the shell tasks. The single enum instance keeps the current Process
 * and the listener list. A static pool of three scheduled threads runs the reader tasks.
 */
package app.exec;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public enum ShellExecutor {
    getInstance;

    public final static String TAG = ShellExecutor.class.getName();
    public Process process;
    /**
     * Each registered listener receives the output, exit and error events of every command run
     * through this instance.
     */
    public List<OutputListener> listeners = new ArrayList<>();


    public interface OutputListener {
        public void onOutput(int code,String output);

        public void onExit(int exitCode);

        public void onError(int exitCode, String errMsg);
    }



    //线程池
    public final static ScheduledExecutorService threadPool;

    static {
        // With three threads, a command task running on this pool and its two readers can all be
        // active at once.
        threadPool = Executors.newScheduledThreadPool(3);
    }

}
