package scom.ic.thai.api;

/**
 * HttpTokenRequest forwards a response only when its type is OK.
 */
public enum ResponseType
{
    OK,
    CANCELED,
    FAILED;

    private ResponseType()
    {
    }
}
