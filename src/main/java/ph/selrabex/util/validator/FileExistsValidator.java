/*
 * Checks that the argument's toString value names an existing file-system entry. A missing entry
 * is reported as a RuntimeException wrapping a FileNotFoundException. A single shared instance is
 * exposed, and subclasses run this check first.
 */
package ph.selrabex.util.validator;

import java.io.File;
import java.io.FileNotFoundException;

public class FileExistsValidator implements Validator {

    private static final FileExistsValidator INSTANCE = 
        new FileExistsValidator();

    private static final String ERROR_MSG = " does not exist.";

    public static FileExistsValidator getInstance() {
        return INSTANCE;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ph.selrabex.util.validator.Validator#validate(java.lang.Object)
     */
    public void validate(Object o) throws RuntimeException {
        // Any object is accepted through toString. A null argument fails here with a
        // NullPointerException.
        File f = new File(o.toString());
        if (!f.exists()) {
        	Exception e = new FileNotFoundException(o.toString() + ERROR_MSG);
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
