/*
 * Builds a patch-list entry from a patch zip. The constructor parses the zip comment as a
 * properties descriptor, then reads the whole file a second time to get its SHA-256 checksum
 * through PatchUtils.digest. Status starts as NEW, and status and timestamp are the only fields
 * that change afterwards, through their setters. Identity rests on the file name alone, so list
 * lookups such as indexOf treat two entries for the same zip as one even when their other fields
 * differ.
 */
package ph.selrabex.patcher;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.ZipFile;

/**
 * A <code>Patch</code> is one entry of a patch list. It is made from a patch file, a zip whose
 * comment is the patch descriptor:
 * <pre>
 * # PATCH_INFO #
 * long=...
 * short=...
 * priority=PLUGIN|CRITICAL
 * component.versions=Name::1.0[,Name::1.0]
 * </pre>
 * Two patches are equal when their file names are.
 */
public class Patch {

    // Local data
    private String fileName;
    private String shortDescription;
    private String longDescription;
    private String priority;
    /**
     * Keeps descriptor order; a component named twice keeps its first position but takes the later
     * version.
     */
    private Map componentsMap;
    private String checksum;
    private String status;
    private Date timestamp;

    /**
     * Class constructor. Reads the descriptor from the zip comment of the patch file; the new
     * patch has status "NEW" and carries the checksum of the file.
     * @param   patchFile        the patch file.
     * @throws  IOException      if the file is not a readable zip.
     */
    public Patch(File patchFile) throws IOException {
        fileName = patchFile.getName();
        status = "NEW";

        Properties desc = new Properties();
        // The zip is opened only to read its comment and is closed in the finally before the
        // checksum pass reopens the file as a plain stream; with no comment every descriptor
        // property stays null and the components map stays empty.
        ZipFile zip = new ZipFile(patchFile);
        try {
            if (zip.getComment() != null) {
                // The # PATCH_INFO # header is a comment line in properties syntax, so load skips
                // it and only the key=value lines count.
                desc.load(new StringReader(zip.getComment()));
            }
        } finally {
            zip.close();
        }
        shortDescription = desc.getProperty("short");
        longDescription = desc.getProperty("long");
        priority = desc.getProperty("priority");
        componentsMap = new LinkedHashMap();
        // Both comma and space delimit, so "Core::1.2, Po::1.0" gives the tokens "Core::1.2" and
        // "Po::1.0" and the map {Core=1.2, Po=1.0}; split with limit 2 keeps any further "::"
        // inside the version, and a token without "::" maps to null.
        for (StringTokenizer tk = new StringTokenizer(
                desc.getProperty("component.versions", ""), ", "); tk.hasMoreTokens(); ) {
            String[] pair = tk.nextToken().split("::", 2);
            componentsMap.put(pair[0], pair.length > 1 ? pair[1] : null);
        }

        InputStream in = new BufferedInputStream(new FileInputStream(patchFile));
        try {
            // The digest covers every byte of the zip, comment included, and is what
            // PatchUtils.verifyPatch compares a downloaded copy against.
            checksum = PatchUtils.digest(in);
        } finally {
            in.close();
        }
    }

    public String getFileName() {
        return fileName;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    /**
     * Gets the priority, e.g. "PLUGIN" or "CRITICAL".
     */
    public String getPriority() {
        return priority;
    }

    /**
     * Gets the versions this patch brings, component name to version <code>String</code>.
     */
    public Map getComponentsMap() {
        return componentsMap;
    }

    /**
     * Gets the hex SHA-256 of the patch file, which a downloaded copy must match.
     */
    String getChecksum() {
        return checksum;
    }

    /**
     * Gets the status: "NEW", "FOR DOWNLOAD", "DOWNLOADED", "FOR INSTALL", "APPLIED" or "FAILED".
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public boolean equals(Object obj) {
        // A patch with a null file name equals no patch, and hashCode gives it 0, which stays
        // consistent with that.
        return obj instanceof Patch && fileName != null
                && fileName.equals(((Patch) obj).fileName);
    }

    public int hashCode() {
        return fileName == null ? 0 : fileName.hashCode();
    }
}
