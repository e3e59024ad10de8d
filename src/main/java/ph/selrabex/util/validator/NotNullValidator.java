package ph.selrabex.util.validator;

/**
 * This class checks whether the object passed in the called validate method
 * is null.
 * <br><br>
 * Usually, this validator is the first validator called in a chain. If the
 * null check is bypassed, then any succeeding validator classes should 
 * guard against null pointer exceptions.
 * 
 */
public class NotNullValidator implements Validator {

    /**
     * Stateless, so one shared instance is reused.
     */
    private static final Validator INSTANCE = new NotNullValidator();

    public static Validator getInstance() {
        return INSTANCE;
    }

    public void validate(Object o) throws RuntimeException {
        if (o == null) {
            // Thrown with a null message, so getMessage() returns null and the exception type
            // alone signals the failure.
            throw new NullPointerException(null);
        }
    }
}
