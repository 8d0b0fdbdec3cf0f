/*
 * Sends GET requests through one shared OkHttp client and turns each outcome into an HttpResponse.
 * The RequestCall returned to the caller gets the OkHttp Call before it is enqueued. Success,
 * failure and cancel all pass through complete on OkHttp's callback thread.
 */
package scom.ic.thai.api;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;

public class HttpRequest
{
    private static final OkHttpClient sClient = new OkHttpClient();

    /**
     * Sends a GET of the data's URL in the background. The answer, a failure or a cancel marks the
     * RequestCall completed, then reaches the listener.
     */
    public static RequestCall request(RequestData paramRequestData, final HttpRequestListener paramListener)
    {
        final RequestCall requestCall = new RequestCall();
        final Call call = sClient.newCall(new Request.Builder().url(paramRequestData.getUrl()).build());
        // Attached before enqueue so that a cancel through RequestCall can reach the running call.
        requestCall.setCall(call);
        call.enqueue(new Callback()
        {
            @Override
            public void onFailure(Request paramRequest, IOException paramException)
            {
                // Status 0 and a null body mean no answer; the canceled flag comes from the Call,
                // so API.toResponse can tell a cancel from a failure.
                complete(requestCall, paramListener, new HttpResponse(0, null, call.isCanceled()));
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response paramResponse)
            {
                try
                {
                    // string() reads the whole body; a read error is routed to onFailure and still
                    // completes the call.
                    String body = paramResponse.body().string();
                    complete(requestCall, paramListener, new HttpResponse(paramResponse.code(), body, false));
                }
                catch (IOException e)
                {
                    onFailure(paramResponse.request(), e);
                }
            }
        });
        return requestCall;
    }

    private static void complete(RequestCall paramRequestCall, HttpRequestListener paramListener, HttpResponse paramHttpResponse)
    {
        // Set before the listener runs, so the listener already sees the call as completed.
        paramRequestCall.setCompleted(true);
        paramListener.onCompletedInBackground(paramHttpResponse);
        paramListener.onCompleted(paramHttpResponse);
    }

    public static class RequestData
    {
        private String mUrl;

        public String getUrl()
        {
            return this.mUrl;
        }

        public void setUrl(String paramUrl)
        {
            this.mUrl = paramUrl;
        }
    }
}
