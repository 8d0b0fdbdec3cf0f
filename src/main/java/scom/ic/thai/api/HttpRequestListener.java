/*
 * Both methods run on OkHttp's callback thread, never on the caller's thread.
 */
package scom.ic.thai.api;

/**
 * HttpRequest calls onCompletedInBackground first, then onCompleted, on the same answer.
 */
public interface HttpRequestListener
{
    public void onCompletedInBackground(HttpResponse paramHttpResponse);

    public void onCompleted(HttpResponse paramHttpResponse);
}
