package scom.ic.thai.api;

import com.e.a.e;

/**
 * A cancel requested before setCall is remembered and applied to the call when it is attached.
 */
public class RequestCall
{
    private e mCall;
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
     * when the attached call reports b() or is completed.
     */
    public boolean cancel()
    {
        if ((this.mCall == null) && (!this.mWillCancel))
            this.mWillCancel = true;
        else if ((this.mCall == null) || (this.mCall.b()) || (this.mIsCompleted))
            return false;
        else
            this.mCall.a();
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
        return (this.mWillCancel) || ((this.mCall != null) && (this.mCall.b()));
    }

    public boolean isCompleted()
    {
        return this.mIsCompleted;
    }

    protected void setCall(e parame)
    {
        this.mCall = parame;
        // Applies a cancel that was requested before the call existed.
        if (this.mWillCancel)
        {
            this.mWillCancel = false;
            this.mCall.a();
        }
    }

    protected void setCompleted(boolean paramBoolean)
    {
        this.mIsCompleted = paramBoolean;
    }
}
