package app.exec;

import android.util.Log;

import java.util.Iterator;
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



        ShellExecutor executor = this.executor;
        String CMD = this.shellCMD;

        try{
            Log.d(ShellExecutor.TAG,"execShellCommand: shellCMD ==>" + CMD);
            executor.process = Runtime.getRuntime().exec(CMD);
            Future<?> stdout = ShellExecutor.threadPool.schedule(new StreamReaderTask(executor, 0), 0L, TimeUnit.SECONDS);
            Future<?> stderr = ShellExecutor.threadPool.schedule(new StreamReaderTask(executor, 1), 0L, TimeUnit.SECONDS);
            // 输出读完之后再通知退出码
            stdout.get();
            stderr.get();

            int exitCode;
            for (Iterator it = executor.listeners.iterator(); it.hasNext();
                    ((ShellExecutor.OutputListener)it.next()).onExit(exitCode)) {
                exitCode = executor.process.waitFor();
            }

        }catch (Exception e){
            e.printStackTrace();
            for(Iterator it = executor.listeners.iterator();it.hasNext();
                ((ShellExecutor.OutputListener)it.next()).onError(-1,String.format("exec %s  error!",CMD))) ;
        }

    }
}
