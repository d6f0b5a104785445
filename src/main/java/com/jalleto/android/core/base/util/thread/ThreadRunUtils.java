/*
 * Runs a caller-supplied background job through a HandlerAsyncTask and forwards its lifecycle to
 * optional callbacks. All public overloads funnel into the six-argument doInThread, which builds
 * an anonymous HandlerAsyncTask subclass. That subclass delegates work to DoInBackground and
 * routes pre-execute, progress, success and error events to whichever listeners are non-null.
 * Before execution the job is linked to its task, so it can publish progress from inside its own
 * doInBackground.
 */
package com.jalleto.android.core.base.util.thread;

/**
 * 异步工具类
 * <p>
 * <p>
 * 得到一个结果 {@link #doInThread(DoInBackground, OnResultOK, OnResultError)}
 * <p>
 * 得到多个结果 {@link #doInThread(OnPreExecute, DoInBackground, OnProgressUpdate, OnResultOK, OnResultError, Object[])}
 */
public class ThreadRunUtils {


    /**
     * Throwing here as well as being private blocks instantiation even by reflection; every member
     * is static.
     */
    private ThreadRunUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 异步执行
     *
     * @param doInBackground 执行
     * @param <Result>       返回结果
     */
    public static <Result> void doInThread(DoInBackground<Void, Void, Void> doInBackground) {
        // Result is Void here, so whatever the job returns is discarded and no callback runs.
        doInThread(null, doInBackground, null, null, null, new Void[0]);
    }

    /**
     * 异步执行 得到一个结果
     *
     * @param doInBackground 执行
     * @param onResultOK     结果成功的回调
     * @param onResultError  结果失败的回调
     * @param <Result>       返回结果
     */
    public static <Result> void doInThread(DoInBackground<Void, Void, Result> doInBackground, OnResultOK<Result> onResultOK, OnResultError onResultError) {
        doInThread(null, doInBackground, null, onResultOK, onResultError, new Void[0]);
    }

    /**
     * 异步执行 得到一个以上的结果
     *
     * @param onPreExecute     执行前回调
     * @param doInBackground   执行
     * @param onProgressUpdate 执行中回调
     * @param onResultOK       结果成功的回调
     * @param onResultError    结果失败的回调
     * @param params           异步任务之间的参数
     * @param <Params>         异步任务之间的参数
     * @param <Progress>       异步任务之间的Progress
     * @param <Result>         执行后的结果
     */
    public static <Params, Progress, Result> void doInThread(
            OnPreExecute onPreExecute,
            DoInBackground<Params, Progress, Result> doInBackground,
            OnProgressUpdate<Progress> onProgressUpdate,
            OnResultOK<Result> onResultOK,
            OnResultError onResultError,
            Params... params) {
        // Each overridden hook checks its own listener for null, so any mix of callbacks may be
        // omitted.
        HandlerAsyncTask asyncTask = new HandlerAsyncTask<Params, Progress, Result>() {

            @Override
            protected Result doInBackground(Params... params) throws RuntimeException {
                // A null job still runs the task; it yields null, which onResultOK then receives.
                if (doInBackground != null) {
                    return doInBackground.doInBackground(params);
                }
                return null;
            }

            @Override
            protected void onResultOK(Result result) {
                if (onResultOK != null) {
                    onResultOK.onResultOK(result);
                }
            }

            @Override
            protected void onResultError(Exception e) {
                // Receives whatever exception HandlerAsyncTask reports; with no listener the
                // failure is silently dropped.
                if (onResultError != null) {
                    onResultError.onResultError(e);
                }
            }

            @Override
            protected void onPreExecute() {
                // The super calls keep the base task's own handling before the user callback runs.
                super.onPreExecute();
                if (onPreExecute != null) {
                    onPreExecute.onPreExecute();
                }
            }

            @Override
            protected void onProgressUpdate(Progress... values) {
                super.onProgressUpdate(values);
                if (onProgressUpdate != null) {
                    onProgressUpdate.onProgressUpdate(values);
                }
            }
        };

        // The link must be made before execute; otherwise publishProgress calls made early in the
        // job would find a null task and be ignored.
        if (doInBackground != null) {
            doInBackground.setTask(asyncTask);
        }
        asyncTask.execute(params);
    }

    public interface OnPreExecute {
        /**
         * 执行前回调
         */
        void onPreExecute();
    }

    public interface OnResultOK<Result> {
        /**
         * 执行结果回调成功
         *
         * @param object 回调对象
         */
        void onResultOK(Result object);
    }

    public interface OnResultError {
        /**
         * 执行结果失败
         *
         * @param exception 错误信息
         */
        void onResultError(Exception exception);
    }

    public interface OnProgressUpdate<Progress> {
        /**
         * 异步执行中参数传递
         **/
        void onProgressUpdate(Progress... values);
    }


    public abstract static class DoInBackground<Params, Progress, Result> {

        /**
         * Package-private and set only by doInThread; reusing one job in two calls repoints
         * progress to the later task.
         */
        HandlerAsyncTask<Params, Progress, Result> task;

        void setTask(HandlerAsyncTask<Params, Progress, Result> task) {
            this.task = task;
        }

        public void publishProgress(Progress... values) {
            // Reads the field once so the null check and the call use the same task even if it is
            // reassigned meanwhile.
            HandlerAsyncTask<Params, Progress, Result> task = this.task;
            if (task != null) {
                task.publishProgress(values);
            }
        }

        /**
         * 后台执行
         */
        public abstract Result doInBackground(Params... params);

    }


}
