/*
 * Extends the existence check so the path must also be a directory. A missing path is reported by
 * the parent as not existing, while an existing non-directory gets a RuntimeException wrapping an
 * IOException.
 */
package ph.selrabex.util.validator;

import java.io.File;
import java.io.IOException;

public class IsDirectoryValidator extends FileExistsValidator {

    private static final String ERROR_MSG = " is not a directory.";

    /*
     * (non-Javadoc)
     * 
     * @see ph.selrabex.util.validator.Validator#validate(java.lang.Object)
     */
    public void validate(Object o) throws RuntimeException {
        super.validate(o);

        File f = new File(o.toString());
        // isDirectory is false for a regular file, so that case lands here.
        if (!f.isDirectory()) {
        	Exception e = new IOException(o.toString() + ERROR_MSG);
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
