/*
 * Checks that a path names an existing directory with the access named by the action property. It
 * first runs the inherited existence and directory checks. It then picks a read probe, a write
 * probe or both, and throws a RuntimeException on failure. The cause is an IOException for denied
 * access, or an IllegalArgumentException for an unrecognised action.
 */
package ph.selrabex.util.validator;

import java.io.File;
import java.io.IOException;

public class DirectoryAccessValidator extends IsDirectoryValidator {

    public static final String READ = "READ";
    public static final String WRITE = "WRITE";
    public static final String READ_WRITE = "READ_WRITE";

    /**
     * Must be one of READ, WRITE or READ_WRITE. Any other value, including unset, fails every
     * validate call.
     */
    private String action;
    
    private static final String ERROR = "Access denied. ";
    
    /*
     * (non-Javadoc)
     * 
     * @see ph.selrabex.util.validator.Validator#validate(java.lang.Object)
     */
    public void validate(Object o) throws RuntimeException {
        // Runs first, so a missing path or a plain file fails before any access probe touches the
        // disk.
        super.validate(o);
        
        File dir = new File((String)o);
        Exception err = null;
        if (READ.equals(getAction())) {
            if (!canRead(dir)) {
                err = new IOException(
                        ERROR + dir.getAbsolutePath() + " " + READ);
            }
        } else if (WRITE.equals(getAction())) {
            if (!canWrite(dir)) {
                err = new IOException(
                        ERROR + dir.getAbsolutePath() + " " + WRITE);
            }
        } else if (READ_WRITE.equals(getAction())) {
            // Because of short-circuiting, a directory that cannot be listed is never given a
            // write probe, so no test file is created.
            if (!canRead(dir) || !canWrite(dir)) {
                err = new IOException(
                        ERROR + dir.getAbsolutePath() + " " + READ_WRITE);
            }
        } else {
            // The message is the action string, which is null when setAction was never called.
            err = new IllegalArgumentException(getAction());
        }
        
        if (err != null) {
            // Wrapping keeps the unchecked contract of validate while keeping the specific cause
            // reachable through getCause.
            throw new RuntimeException(err.getMessage(), err);
        }
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /*
     * A directory whose contents cannot be listed is treated as unreadable.
     */
    protected boolean canRead(File dir) {
        // File.list returns null when the path is not a directory or an I/O error occurs.
        return dir.list() != null;
    }
    
    /*
     * Probes write access by creating and then deleting a test file.
     */
    protected boolean canWrite(File dir) {
        boolean result = false;
        
        File testFile = new File(dir, ".test_dir_access");
        // Removing a leftover test file first matters because createNewFile returns false when the
        // file already exists. Without this, a stale file would make a writable directory look
        // read-only.
        if (testFile.exists()) {
            testFile.delete();
        }
        
        try {
            result = testFile.createNewFile();
        } catch (IOException e) {
            result = false;
        }
        if (result) {
            // The probe file is deleted again so a successful check leaves the directory as it
            // was. The delete result is not checked.
            testFile.delete();
        }
        
        return result;
    }
}
