package stubserver;

/**
 * One Route.axd method. Returns the reply's Content (a JsonElement, a String, a number, a bean, or
 * null), or Call.raw(body) for a whole body of its own; throws Fail for a failure reply.
 */
public interface Handler {
    Object handle(Call c);
}
