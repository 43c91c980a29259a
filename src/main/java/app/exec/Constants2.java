/*
 * Declares an integer constant set to zero in a static initializer.
 */
package app.exec;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Constants2 {
    public final static int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        new ReentrantReadWriteLock();//可重入读写锁
    }
}
