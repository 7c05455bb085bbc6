/*
 * Installs a single shared instance as the process-wide uncaught exception handler. It remembers
 * the handler that was installed before, logs each crash, and then passes the crash on to that
 * handler.
 */
package com.mivitra.yimiba.common;

import android.content.Context;

import com.framework.common.utils.ILog;

/**
 * Logs an uncaught exception, then hands it to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created eagerly when the class loads, so getInstance always returns the same object.
     */
    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Skips the second call; otherwise this handler would save itself as the previous one and
        // call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ILog.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
        // When no handler was installed before, the crash is only logged here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
