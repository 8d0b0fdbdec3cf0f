/*
 * Base for a typed request whose raw HttpResponse is parsed into a Response<T> in the background
 * callback and kept in mResponse. The completion callback then hands that stored value to the
 * subclass's abstract onCompleted. Request data comes from a supplier that is read again on each
 * request() call. A retry counter starts at 0 and can be read, set or stepped by callers.
 */
package scom.ic.thai.api;

import java8.util.function.Supplier;

public abstract class HttpTokenRequest<T> implements HttpRequestListener
{
    public static final int MAX_RETRY_TIME = 1;
    private final Class<T> mCls;
    private final Supplier<HttpRequest.RequestData> mDataSupplier;
    private Response<T> mResponse;
    private int mRetryNumber = 0;
    private final boolean mUseDecryption;

    public HttpTokenRequest(Class<T> paramClass, Supplier<HttpRequest.RequestData> paramDataSupplier)
    {
        this(paramClass, false, paramDataSupplier);
    }

    public HttpTokenRequest(Class<T> paramClass, boolean paramUseDecryption, Supplier<HttpRequest.RequestData> paramDataSupplier)
    {
        this.mCls = paramClass;
        this.mUseDecryption = paramUseDecryption;
        this.mDataSupplier = paramDataSupplier;
    }

    protected Response<T> getResponse(HttpResponse paramHttpResponse)
    {
        // mUseDecryption is passed on as given; the two-argument constructor passes false.
        return API.toResponse(this.mCls, paramHttpResponse, this.mUseDecryption);
    }

    public int getRetryNumber()
    {
        return this.mRetryNumber;
    }

    /**
     * Every parsed response reaches the subclass, whatever its type or body.
     */
    public final void onCompleted(HttpResponse paramHttpResponse)
    {
        // This relies on onCompletedInBackground having stored mResponse first; otherwise it
        // passes null, or on a reused instance the previous response.
        onCompleted(this.mResponse);
    }

    /**
     * Receives each response: OK (its body may still say error), CANCELED or FAILED.
     */
    public abstract void onCompleted(Response<T> paramResponse);

    public final void onCompletedInBackground(HttpResponse paramHttpResponse)
    {
        this.mResponse = getResponse(paramHttpResponse);
    }

    public final RequestCall request()
    {
        // The supplier is called on every request, so a repeat can send fresh data; this instance
        // is the listener, so calls share mResponse.
        return HttpRequest.request(this.mDataSupplier.get(), this);
    }

    public void setRetryNumber(int paramRetryNumber)
    {
        this.mRetryNumber = paramRetryNumber;
    }

    public void stepRetryNumber()
    {
        this.mRetryNumber = (1 + this.mRetryNumber);
    }

}
