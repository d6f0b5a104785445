/* Stand-in for the OkGo HTTP library: the converted body of an answer. */
package okgo.model;

public class Response<T> {
    private final T mBody;

    public Response(T body) {
        mBody = body;
    }

    public T body() {
        return mBody;
    }
}
