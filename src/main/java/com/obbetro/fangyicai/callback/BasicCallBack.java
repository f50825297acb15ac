/*
 * Parses an OkHttp response body into T with Gson, using the constructor's TypeToken so generic
 * targets such as lists keep their element type.
 */
package com.obbetro.fangyicai.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class BasicCallBack<T> extends Callback<T> {

    private TypeToken<T> typeToken;

    public BasicCallBack(TypeToken<T> typeToken) {
        this.typeToken = typeToken;
    }


    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String jsonString = response.body().string();
        return new Gson().fromJson(jsonString, typeToken.getType());

    }
}
