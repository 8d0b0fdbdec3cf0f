package scom.ic.thai.api;

/**
 * How a request ended: OK with a parsed body, CANCELED, or FAILED.
 */
public enum ResponseType
{
    OK,
    CANCELED,
    FAILED;
}
