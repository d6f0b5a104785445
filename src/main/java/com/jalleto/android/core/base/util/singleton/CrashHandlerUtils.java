/*
 * Process-wide uncaught exception handler, created lazily as a singleton. init installs it as the
 * default handler and remembers the handler that was set before. On a crash it writes the stack
 * trace to the app's error folder through LogUtils.writeFile, calls the optional listener, and
 * then hands the exception to the remembered handler.
 */
package com.jalleto.android.core.base.util.singleton;

import android.content.Context;

import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.base.util.LogUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理：写入异常日志目录，交给监听，再交回系统原有的处理
 */
public class CrashHandlerUtils implements Thread.UncaughtExceptionHandler {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CrashHandlerUtils instance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private OnCaughtExceptionListener onCaughtExceptionListener;

    private CrashHandlerUtils() {
    }

    public static CrashHandlerUtils getInstance() {
        if (instance == null) {
            synchronized (CrashHandlerUtils.class) {
                if (instance == null) {
                    instance = new CrashHandlerUtils();
                }
            }
        }
        return instance;
    }

    public void setOnCaughtExceptionListener(OnCaughtExceptionListener onCaughtExceptionListener) {
        this.onCaughtExceptionListener = onCaughtExceptionListener;
    }

    /**
     * Calling init again only replaces the context. The check keeps the first remembered handler
     * and stops this handler from chaining to itself.
     */
    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        // Captures the full trace as text, including causes.
        ex.printStackTrace(new PrintWriter(writer));
        if (mContext != null) {
            // Written before the listener runs, so the trace is on disk even if the listener
            // throws.
            LogUtils.writeFile(AppPath.getAppErrorFolder(mContext), 'e', thread.getName(), writer.toString());
        }
        if (onCaughtExceptionListener != null) {
            onCaughtExceptionListener.onCaughtException(thread, ex);
        }
        // If no handler was set before init, nothing runs after the listener.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    public interface OnCaughtExceptionListener {
        void onCaughtException(Thread thread, Throwable ex);
    }
}
