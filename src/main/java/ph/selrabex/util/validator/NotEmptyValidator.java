/*
 * Checks that the argument is a non-null, non-empty Collection. An empty collection throws an
 * IllegalArgumentException with no message.
 */
package ph.selrabex.util.validator;

import java.util.Collection;

public class NotEmptyValidator extends NotNullValidator {

    @SuppressWarnings("unchecked")
    public void validate(Object o) throws RuntimeException {
        // The inherited null check runs first, so null gives a NullPointerException before the
        // cast.
        super.validate(o);
        Collection c = (Collection)o;
        if (c.isEmpty()) {
            throw new IllegalArgumentException();
        }
    }
}
