/*
 * Runs one shell command for the shared ShellExecutor. It starts the process and stores it in
 * executor.process. It then schedules two StreamReaderTasks to drain standard output and standard
 * error, waits for both, and reports the exit code to every registered listener. Any exception,
 * including a failed start, reaches each listener as onError with code -1.
 */
package app.exec;

import android.util.Log;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class ShellCommandTask implements Runnable {
    private final ShellExecutor executor;
    private final String shellCMD;
    public ShellCommandTask(ShellExecutor mShellExecutor, String shellCMD) {
        this.executor = mShellExecutor;
        this.shellCMD = shellCMD;
    }

    // 执行Shell命令，并用线程池读取其输出流
    @Override
    public final void run() {
        try{
            Log.d(ShellExecutor.TAG,"execShellCommand: shellCMD ==>" + shellCMD);
            // The process must be stored before the readers are scheduled, because
            // StreamReaderTask takes it from the executor rather than from this task.
            executor.process = Runtime.getRuntime().exec(shellCMD);
            // Index 0 makes the reader drain standard output; the other index makes it drain
            // standard error.
            Future<?> stdout = ShellExecutor.threadPool.schedule(new StreamReaderTask(executor, 0), 0L, TimeUnit.SECONDS);
            Future<?> stderr = ShellExecutor.threadPool.schedule(new StreamReaderTask(executor, 1), 0L, TimeUnit.SECONDS);
            // 输出读完之后再通知退出码
            stdout.get();
            stderr.get();

            for (ShellExecutor.OutputListener listener : executor.listeners) {
                // waitFor is called once per listener; after the first call the process has
                // exited, so later calls return the same code at once.
                listener.onExit(executor.process.waitFor());
            }

        }catch (Exception e){
            e.printStackTrace();
            for (ShellExecutor.OutputListener listener : executor.listeners) {
                listener.onError(-1, String.format("exec %s  error!", shellCMD));
            }
        }

    }
}
