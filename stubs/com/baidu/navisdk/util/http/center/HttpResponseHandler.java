// Stand-in for the map app's navigation host: the answer to an HTTP request.
package com.baidu.navisdk.util.http.center;

public abstract class HttpResponseHandler {
    public abstract void onSuccess(int statusCode, String responseString);

    public abstract void onFailure(int statusCode, String responseString, Throwable throwable);
}
