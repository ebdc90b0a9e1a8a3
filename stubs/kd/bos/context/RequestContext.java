// Host stand-in: the current thread's user context.
package kd.bos.context;

public class RequestContext {

    private static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<>();
    private final String userName;

    public RequestContext(String userName) {
        this.userName = userName;
    }

    public static RequestContext get() {
        return CURRENT.get();
    }

    public static void set(RequestContext ctx) {
        CURRENT.set(ctx);
    }

    public String getUserName() {
        return userName;
    }
}
