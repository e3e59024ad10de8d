/*
 * Checks that a boolean array has at least one true element. The loop stops at the first true. An
 * empty array, or one that is all false, throws an IllegalArgumentException.
 */
package ph.selrabex.util.validator;

public class HasSelectionValidator implements Validator {

    private static final String ERROR_MSG = 
        "At least one option must be selected.";
    
    /*
     * (non-Javadoc)
     * 
     * @see ph.selrabex.util.validator.Validator#validate(java.lang.Object)
     */
    public void validate(Object o) throws RuntimeException {
        // A null argument fails at the length read, and a non-array argument fails at this cast.
        boolean[] b = (boolean[])o;

        boolean hasSelection = false;
        for (int i = 0; i < b.length; ++i) {
            if (b[i]) {
                hasSelection = true;
                break;
            }
        }

        if (!hasSelection) {
            throw new IllegalArgumentException(ERROR_MSG);
        }
    }
}
