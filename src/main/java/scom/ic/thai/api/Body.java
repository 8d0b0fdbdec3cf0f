/*
 * Gson fills these private fields by JSON name; error and code come from the server itself, so an
 * OK Response can still carry an error.
 */
package scom.ic.thai.api;

import com.google.gson.annotations.SerializedName;

/**
 * The server's envelope: {"code": …, "error": …, "data": …}.
 */
public class Body<T>
{
    @SerializedName("code")
    private int mCode;
    @SerializedName("error")
    private boolean mIsError;
    @SerializedName("data")
    private T mData;

    public T getData()
    {
        return this.mData;
    }

    public boolean isError()
    {
        return this.mIsError;
    }

    public int getResponseCode()
    {
        return this.mCode;
    }
}
