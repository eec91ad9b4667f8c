// Stand-in for okgo's PostRequest (com.lzy.okgo.request): a multipart/form-data POST of the given
// params on OkHttp 3; the result goes to the Callback on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> {
    private final String url;
    private Object tag;
    private final List<String> fileKeys = new ArrayList<>();
    private final List<File> files = new ArrayList<>();

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest<T> params(String key, File file) {
        fileKeys.add(key);
        files.add(file);
        return this;
    }

    /**
     * Unlike okgo, the callback only gets onSuccess or onError: no onStart, onFinish or upload
     * progress calls are made, and no cache mode applies.
     */
    public void execute(final Callback<T> callback) {
        // The body is multipart even when no file was added, where okgo would send a URL-encoded
        // form.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            String type = URLConnection.guessContentTypeFromName(file.getName());
            body.addFormDataPart(fileKeys.get(i), file.getName(),
                    RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
        }
        Request request = new Request.Builder().url(url).tag(tag).post(body.build()).build();
        final Handler main = new Handler(Looper.getMainLooper());
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(Response.<T>error(null, e));
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                Response<T> result;
                try {
                    if (rawResponse.isSuccessful()) {
                        result = Response.success(callback.convertResponse(rawResponse), rawResponse);
                    } else {
                        result = Response.error(rawResponse, new IOException("HTTP " + rawResponse.code()));
                    }
                } catch (Throwable e) {
                    result = Response.error(rawResponse, e);
                } finally {
                    rawResponse.close();
                }
                final Response<T> response = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response);
                        }
                    }
                });
            }
        });
    }
}
