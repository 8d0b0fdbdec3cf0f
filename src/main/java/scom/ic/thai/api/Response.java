/*
 * Result of a request: the parsed body, if any, and how it ended.
 */
package scom.ic.thai.api;

public class Response<T>
{
    public Body<T> body;
    public ResponseType type;

    public boolean isPresent()
    {
        return (this.body != null) && (this.body.getData() != null);
    }
}
