/*
 * Handle for an OkHttp call that may not be attached yet. A cancel asked for before setCall is
 * kept in mWillCancel and applied as soon as the call arrives. clear resets all three fields so
 * the handle can be reused, and the completed flag is set from outside through setCompleted.
 */
package scom.ic.thai.api;

import com.squareup.okhttp.Call;

public class RequestCall
{
    private Call mCall;
    private boolean mIsCompleted;
    private boolean mWillCancel;

    protected RequestCall()
    {
        this.mCall = null;
        this.mWillCancel = false;
        this.mIsCompleted = false;
    }

    /**
     * Returns false when a cancel is already pending with no call attached. It also returns false
     * when the attached call reports isCanceled() or is completed.
     */
    public boolean cancel()
    {
        if ((this.mCall == null) && (!this.mWillCancel))
            this.mWillCancel = true;
        else if ((this.mCall == null) || (this.mCall.isCanceled()) || (this.mIsCompleted))
            return false;
        else
            this.mCall.cancel();
        return true;
    }

    protected void clear()
    {
        this.mCall = null;
        this.mIsCompleted = false;
        this.mWillCancel = false;
    }

    public boolean isCanceled()
    {
        return (this.mWillCancel) || ((this.mCall != null) && (this.mCall.isCanceled()));
    }

    public boolean isCompleted()
    {
        return this.mIsCompleted;
    }

    protected void setCall(Call paramCall)
    {
        this.mCall = paramCall;
        if (this.mWillCancel)
        {
            // The flag is dropped once applied, since isCanceled then reads the attached call's
            // own state.
            this.mWillCancel = false;
            this.mCall.cancel();
        }
    }

    protected void setCompleted(boolean paramCompleted)
    {
        this.mIsCompleted = paramCompleted;
    }
}
