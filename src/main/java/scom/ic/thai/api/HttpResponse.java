/*
 * An immutable result filled by HttpRequest and read by API.toResponse; only a failure path ever
 * sets canceled.
 */
package scom.ic.thai.api;

/**
 * What came back for one request: the HTTP status and body text, both empty (0, null) when no
 * answer came, and whether the call was canceled.
 */
public class HttpResponse
{
    private final int mCode;
    private final String mBody;
    private final boolean mIsCanceled;

    public HttpResponse(int paramCode, String paramBody, boolean paramCanceled)
    {
        this.mCode = paramCode;
        this.mBody = paramBody;
        this.mIsCanceled = paramCanceled;
    }

    public int getCode()
    {
        return this.mCode;
    }

    public String getBody()
    {
        return this.mBody;
    }

    public boolean isCanceled()
    {
        return this.mIsCanceled;
    }
}
