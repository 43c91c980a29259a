/*
 * Reads one stream of the process stored in ShellExecutor line by line and forwards each line to
 * every registered listener's onOutput. Index 0 reads standard output and any other value reads
 * standard error. A read error is printed and ends the loop, and the task returns normally, so a
 * ShellCommandTask waiting on it still goes on.
 */
package app.exec;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

//流读取器（通过switch-case）
//stream reader
public final class StreamReaderTask implements Runnable {
    /**
     * 0 selects standard output; every other value falls to the default branch.
     */
    private final int streamIndex;
    private final ShellExecutor executor;
    public StreamReaderTask(ShellExecutor mShellExecutor, int streamIndex) {
        this.streamIndex = streamIndex;
        this.executor = mShellExecutor;
    }

    @Override
    public final void run() {
        switch (this.streamIndex){
            case 0 :
                Log.d(ShellExecutor.TAG,"execShellCommand: mProcess ==>" + executor.process);
                String line;
                // The process must already be set on the executor when this runs, and closing the
                // reader at the end also closes the process stream.
                try(BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(executor.process.getInputStream()))){
                    while((line = bufferedReader.readLine()) != null){
                        Log.d(ShellExecutor.TAG,"execShellCommand: mSuccessReaderFuture result ==> " + line);
                        for (final ShellExecutor.OutputListener listener : executor.listeners) {
                            listener.onOutput(0, line);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            default:
                // This reuses line from case 0, since all cases of a switch share one scope.
                try(BufferedReader bufferedErrorReader = new BufferedReader(new InputStreamReader(executor.process.getErrorStream()))){
                    while((line = bufferedErrorReader.readLine()) != null){
                        Log.d(ShellExecutor.TAG,"execShellCommand: mErrorReaderFuture result ==> " + line);
                        for (final ShellExecutor.OutputListener listener : executor.listeners) {
                            // Error lines are also passed with code 0, so listeners cannot tell
                            // them apart from output lines by the code.
                            listener.onOutput(0, line);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }
}
