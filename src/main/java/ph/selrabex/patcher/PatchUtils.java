/*
 * Reads, writes, filters and checks patch lists. loadPatchList and savePatchList go through the
 * shared XmlManager and both copy into an ArrayList, so a list always comes back mutable whatever
 * type was saved. filterList picks entries by status string, and verifyPatch with digest compares
 * a stream's SHA-256 with the checksum a Patch took from its file.
 */
package ph.selrabex.patcher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.List;

import ph.selrabex.util.manager.XmlManager;

/**
 * Helpers for patch lists. A patch list is saved as the XStream XML of a <code>List</code> of
 * {@link Patch}es, both the local one and the one the patch server serves.
 */
public class PatchUtils {

    /**
     * Loads a patch list. Entries without a status (as the server may list them) are "NEW".
     * @param   in               the stream of the list, left open.
     * @return                   the <code>List</code> of patches.
     * @throws  IOException      if the list can't be read.
     */
    public static List loadPatchList(InputStream in) throws IOException {
        // The copy gives the caller a list it can add to and set entries in, as
        // Patcher.updateLocalPatchList does.
        List list = new ArrayList((Collection) XmlManager.getInstance().load(in));
        for (Iterator itr = list.iterator(); itr.hasNext(); ) {
            Patch p = (Patch) itr.next();
            if (p.getStatus() == null) {
                p.setStatus("NEW");
            }
        }
        return list;
    }

    /**
     * Saves a patch list, making the parent folder when missing.
     */
    public static void savePatchList(File file, List patchList) throws IOException {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        XmlManager.getInstance().save(file, new ArrayList(patchList));
    }

    /**
     * Returns the patches whose status is one of the given statuses, in list order.
     */
    public static List filterList(List patchList, String[] statuses) {
        List result = new ArrayList();
        // contains uses equals, so matching is exact and case-sensitive, and a patch whose status
        // is null is never picked.
        List accepted = Arrays.asList(statuses);
        for (Iterator itr = patchList.iterator(); itr.hasNext(); ) {
            Patch p = (Patch) itr.next();
            if (accepted.contains(p.getStatus())) {
                result.add(p);
            }
        }
        return result;
    }

    /**
     * Checks downloaded patch data against the checksum its list entry carries.
     * @return                   <code>true</code> if the data matches.
     */
    public static boolean verifyPatch(Patch patch, InputStream in) throws IOException {
        // A patch without a checksum fails at once without reading the stream; otherwise the whole
        // stream is consumed and left open.
        return patch.getChecksum() != null && patch.getChecksum().equals(digest(in));
    }

    /**
     * Gets the hex SHA-256 of a stream, read to its end.
     */
    static String digest(InputStream in) throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            // Reads 8 KiB at a time until read returns -1; only the n bytes actually read go into
            // the digest.
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                md.update(buffer, 0, n);
            }
            // Gives 64 lowercase hex characters for the 32-byte hash, the same form the Patch
            // constructor stores.
            return HexFormat.of().formatHex(md.digest());
        } catch (NoSuchAlgorithmException x) {
            // Wrapped so callers handle a single exception type.
            throw new IOException(x.getMessage());
        }
    }
}
