/*
 * Singleton that logs uncaught exceptions. init records the handler that was installed before it
 * and puts itself in that handler's place. On a crash it appends a timestamp, the thread name, the
 * stack trace and a blank line to crash.log in the app's files directory, then hands the same
 * exception to the recorded handler, so normal crash handling still follows the logging.
 */
package com.talrazo.hfsmart.debug;

import android.content.Context;

import com.talrazo.hfsmart.util.ApplicationUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把崩溃信息追加写入应用files目录下的 crash.log，再交给原来的处理器
 * 在 ApplicationUtil.onCreate 中设置 mContext 之后调用 init()
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String LOG_FILE_NAME = "crash.log";
    private static CrashHandler mInstance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }
        return mInstance;
    }

    public void init() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(thread, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) {
        Context context = ApplicationUtil.mContext;
        // Without a context there is no files directory, so nothing is written, but the exception
        // is still forwarded.
        if (context == null) {
            return;
        }
        PrintWriter pw = null;
        try {
            // Opened in append mode, so each crash is added below the earlier ones rather than
            // replacing them.
            pw = new PrintWriter(new FileWriter(new File(context.getFilesDir(), LOG_FILE_NAME), true));
            // Locale.US keeps the timestamp digits and layout the same whatever the device
            // language.
            pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                    + " thread " + thread.getName());
            ex.printStackTrace(pw);
            pw.println();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }
}
