/*
 * Turns Retrofit callbacks into one finishResult call that carries a BaseResponse subclass. When
 * the body is missing, the status is unsuccessful or the request fails, it builds a placeholder of
 * the response type with gmmsResult set to "false" and a message. It finds that type from the
 * subclass's generic argument. A token-expiry message starts a re-login through XiaoCaiApp.
 * Callers create anonymous subclasses with a concrete type, as in new UAVCallback<LoginRes>(null)
 * {...}.
 */
package com.ralsatro.xiaocai.httpservice;

import android.text.TextUtils;

import com.ralsatro.xiaocai.base.BaseResponse;
import com.ralsatro.xiaocai.config.XiaoCaiApp;

import java.lang.reflect.ParameterizedType;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class UAVCallback<T extends BaseResponse> implements Callback<T> {

    private Object mHandleObj;

    public UAVCallback(Object handleObj) {
        mHandleObj = handleObj;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        call.request().url().url().toString();
        if (response.isSuccessful()) {
            T body = response.body();
            if (body == null) {
                // The type argument can only be read when the subclass names a concrete T. The
                // response class also needs an accessible no-argument constructor for newInstance
                // to work.
                Class<T> responseClazz = (Class<T>) ((ParameterizedType) getClass()
                        .getGenericSuperclass()).getActualTypeArguments()[0];
                try {
                    body = responseClazz.newInstance();
                    body.gmmsResult = "false";
                    body.gmmsMsg = "解析数据失败";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A message containing the 2000 expired-token text is rewritten to 登录失效 and a re-login
            // is started, and finishResult still receives the rewritten body.
            if(!TextUtils.isEmpty(body.gmmsMsg)&&body.gmmsMsg.contains("2000:令牌无效或已过期")){
                body.gmmsMsg="登录失效";
                XiaoCaiApp.getInstance().restoreLogin();
            }
            finishResult(body);
            // handleError runs after finishResult, with the handle object given to the
            // constructor, and only on this path.
            BaseResponse.handleError(mHandleObj, body);
        } else {
            try {
                Class<T> responseClazz = (Class<T>) ((ParameterizedType) getClass()
                        .getGenericSuperclass()).getActualTypeArguments()[0];
                T failedResponse = responseClazz.newInstance();
                failedResponse.gmmsResult = "false";
                failedResponse.gmmsMsg = "请求失败";
                finishResult(failedResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        try {
            Class<T> responseClazz = (Class<T>) ((ParameterizedType) getClass()
                    .getGenericSuperclass()).getActualTypeArguments()[0];
            T failedResponse = responseClazz.newInstance();
            failedResponse.gmmsResult = "false";
            failedResponse.gmmsMsg = "网络出错";
            // Failures whose text contains "closed" or "Canceled", such as calls cancelled through
            // cancleClient, are dropped without calling finishResult.
            if (!t.toString().contains("closed") && !t.toString().contains("Canceled")) {
                finishResult(failedResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void finishResult(T response);
}
