/* Stand-in for the OkGo HTTP library: a POST request sent through okhttp3; the callback runs on
 * the main thread. */
package okgo.request;

import android.util.Log;

import java.io.IOException;

import okgo.OkGo;
import okgo.callback.StringCallback;
import okgo.model.Response;
import okgo.utils.HttpUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> {
    private final String mUrl;
    private Object mTag;
    private RequestBody mBody;
    private boolean mMultipart;

    public PostRequest(String url) {
        mUrl = url;
    }

    public PostRequest<T> tag(Object tag) {
        mTag = tag;
        return this;
    }

    public PostRequest<T> upRequestBody(RequestBody body) {
        mBody = body;
        return this;
    }

    public PostRequest<T> isMultipart(boolean multipart) {
        mMultipart = multipart;
        return this;
    }

    public void execute(final StringCallback callback) {
        RequestBody body = mBody == null ? RequestBody.create(null, new byte[0]) : mBody;
        if (mMultipart) {
            body = new MultipartBody.Builder().setType(MultipartBody.FORM).addPart(body).build();
        }
        Request request = new Request.Builder().url(mUrl).tag(mTag).post(body).build();
        OkGo.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Here a failed request is only logged, and the callback never hears of it; OkGo
                // itself passes network failures to the callback's onError.
                Log.w("OkGo", "POST " + mUrl + " failed", e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                final String text = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    Log.w("OkGo", "POST " + mUrl + " answered " + response.code());
                    return;
                }
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(new Response<>(text));
                    }
                });
            }
        });
    }
}
