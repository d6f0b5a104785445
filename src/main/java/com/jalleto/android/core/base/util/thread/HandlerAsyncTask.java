/*
 * Background task helper: execute runs onPreExecute on the calling thread, then doInBackground on
 * a shared thread pool. It then posts onResultOK or onResultError to the main looper.
 * publishProgress, called from doInBackground, posts onProgressUpdate to the main thread. Each
 * call to execute runs the task again.
 */
package com.jalleto.android.core.base.util.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步任务：doInBackground 在后台线程执行，其余回调经主线程 Handler 执行
 */
public abstract class HandlerAsyncTask<Params, Progress, Result> {

    /**
     * One cached pool shared by all tasks. It reuses idle threads and has no upper limit on thread
     * count.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every posted callback runs on the UI thread whichever thread
     * created the task.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    protected abstract Result doInBackground(Params... params);

    protected abstract void onResultOK(Result result);

    protected abstract void onResultError(Exception e);

    protected void onPreExecute() {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    public void publishProgress(final Progress... values) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(values);
            }
        });
    }

    public void execute(final Params... params) {
        // Runs synchronously on the caller's thread before the background work starts.
        onPreExecute();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Only Exception is caught, so an Error from doInBackground reaches neither result
                // callback.
                try {
                    final Result result = doInBackground(params);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onResultOK(result);
                        }
                    });
                } catch (final Exception e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onResultError(e);
                        }
                    });
                }
            }
        });
    }
}
