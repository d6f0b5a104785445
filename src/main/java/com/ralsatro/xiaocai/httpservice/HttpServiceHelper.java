/*
 * Builds one shared OkHttp client with 60-second connect, read and write timeouts, and one
 * Retrofit proxy of UAVXiaoCaiApi on top of it that uses Gson conversion and the configured base
 * URL. cancleClient cancels every queued or running call on that client whose cancel_tag header
 * equals the given tag.
 */
package com.ralsatro.xiaocai.httpservice;

import com.ralsatro.xiaocai.config.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpServiceHelper {

    private static final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * The proxy must use this same client, because cancleClient only looks at this client's
     * dispatcher.
     */
    private static final UAVXiaoCaiApi mApi = new Retrofit.Builder()
            .baseUrl(Constants.URLStr.BASEURL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(mClient)
            .build().create(UAVXiaoCaiApi.class);

    public static UAVXiaoCaiApi getApi(){
        return mApi;
    }

    /**
     * 取消请求
     */
    public static void cancleClient(String tag) {
        // A null tag cancels nothing, and calls sent without the header never match any tag.
        if (tag == null) {
            return;
        }
        // Both the queued and the running lists are checked, since a call may still be waiting or
        // already in flight.
        for (Call call : mClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().header(Constants.CANCEL_TAG))) {
                call.cancel();
            }
        }

        for (Call call : mClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().header(Constants.CANCEL_TAG))) {
                call.cancel();
            }
        }
    }

}
