package stubserver;

/**
 * A failure reply: {"Success":false,"Code":code,"Message":message}. The app reports a failure only
 * when Code is not empty, so every failure carries one; "4004" makes the app log out.
 */
public class Fail extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public final String code;

    public Fail(String code, String message) {
        super(message);
        this.code = code;
    }

    /** A business failure with the generic code "1". */
    public Fail(String message) {
        this("1", message);
    }
}
