// Stand-in for okhttputils' request builder base (com.zhy.http.okhttp, not served). T is the concrete builder,
// so chained calls keep returning it (PostFormBuilder b = OkHttpUtils.post().url(..)).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String url;
    protected Map<String, String> headers = new LinkedHashMap<>();
    protected Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T headers(Map<String, String> headers) {
        this.headers.putAll(headers);
        return self();
    }

    public T addParams(String key, String val) {
        params.put(key, val);
        return self();
    }

    public T params(Map<String, String> params) {
        this.params.putAll(params);
        return self();
    }

    public abstract RequestCall build();
}
