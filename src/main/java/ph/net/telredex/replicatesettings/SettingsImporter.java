/*
 * Builds the import payload as a single in-memory zip. The zip holds a comment from a template,
 * then the deployment descriptor, then one entry per .conf file in each listed component
 * directory. readFile returns that byte array as a one-element list. The file name and the
 * description both derive from the patch name. validate adds componentList to the base checks.
 */
package ph.net.telredex.replicatesettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang.StringUtils;

import ph.net.telredex.core.processor.AbstractFileImporter;
import ph.net.telredex.core.util.TemplateEngine;
import ph.net.telredex.processor.ProcessorException;
import ph.selrabex.Environment;
import ph.selrabex.util.manager.ByteArrayManager;

/**
 * <DL>
 * <DT>Synopsis</DT>
 * <DD>Message Importer zipping the deployment descriptor and the *.conf files of the selected component directories</DD>
 * </DL>
 */
public class SettingsImporter extends AbstractFileImporter {

    private static final FilenameFilter FILTER = new FilenameFilter() {
        public boolean accept(File dir, String name) {
            name = name.toLowerCase();
            return name.endsWith(".conf");
        }
    };

    /**
     * Resolved once when the class loads, relative to the component root; only its file name is
     * used as the zip entry name.
     */
    private static final File DEPLOYMENT_DESC = new File(Environment.getContainer().getComponentRoot(), Environment
            .getString("ReplicateSettings", "SettingsImporter.DEPLOYMENT_DESC"));

    private List componentList;
    private String patchName;
    private String patchDescription;

    public List getComponentList() {
        return componentList;
    }

    public void setComponentList(List componentList) {
        this.componentList = componentList;
    }

    public String getFileName() {
        // The patch name followed by the configured FILENAME suffix.
        return getPatchName() + Environment.getString("ReplicateSettings", "SettingsImporter.FILENAME");
    }

    public String getPatchName() {
        return patchName;
    }

    public void setPatchName(String name) {
        this.patchName = name;
    }

    public String getPatchDescription() {
        // A null or blank description falls back to the patch name, so the comment template always
        // receives some description.
        return StringUtils.isBlank(patchDescription) ? getPatchName() : patchDescription;
    }

    public void setPatchDescription(String patchDescription) {
        this.patchDescription = patchDescription;
    }

    protected void validate() throws IllegalStateException {
        super.validate();

        Environment.checkMandatoryProperty(this, "componentList");
    }

    protected List readFile() throws ProcessorException, IOException {
        return Collections.singletonList(zip());
    }

    protected byte[] zip() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);

        try {
            // Entries are deflated at maximum compression.
            zip.setMethod(ZipOutputStream.DEFLATED);
            zip.setLevel(Deflater.BEST_COMPRESSION);
            // The comment is set before any entry; the zip stream writes it when the archive is
            // closed.
            zip.setComment(getComment());

            // deployment descriptor first
            ZipEntry entry = new ZipEntry(DEPLOYMENT_DESC.getName());

            try {
                // closeEntry sits in a finally block, so the entry is closed before an exception
                // from loading the file propagates.
                zip.putNextEntry(entry);
                zip.write((byte[]) ByteArrayManager.getInstance().load(DEPLOYMENT_DESC));
            } finally {
                zip.closeEntry();
            }

            // add settings

            Iterator itr = getComponentList().iterator();

            while (itr.hasNext()) {
                // Names are resolved against the component root, the same place the dialog lists
                // them from.
                File dir = new File(Environment.getContainer().getComponentRoot(), (String) itr.next());

                String files[] = dir.list(FILTER);

                // add each settings
                for (int i = 0; i < files.length; i++) {
                    // Each entry keeps its directory, for example "mail.component/server.conf", so
                    // files with the same name in different components stay apart.
                    entry = new ZipEntry(dir.getName() + "/" + files[i]);

                    try {
                        zip.putNextEntry(entry);
                        zip.write((byte[]) ByteArrayManager.getInstance().load(new File(dir, files[i])));
                    } finally {
                        zip.closeEntry();
                    }
                }
            }

        } finally {
            // Closing finishes the archive, so toByteArray must follow it or the zip would be
            // incomplete.
            zip.close();
        }

        return out.toByteArray();

    }

    /**
     * Fills the DESC_TEMPLATE with "description" and "name"; any exception from the template
     * engine falls back to DESC_DEFAULT, formatted with the patch name.
     */
    private String getComment() {
        TemplateEngine engine = TemplateEngine.getInstance();

        String template = Environment.getString("ReplicateSettings", "SettingsImporter.DESC_TEMPLATE");

        // get parameters

        HashMap params = new HashMap(2);
        params.put("description", getPatchDescription());
        params.put("name", getPatchName());

        String comment = null;

        // run the template

        try {
            comment = engine.process(template, params);
        } catch (Exception e) {
            comment = Environment.getString("ReplicateSettings", "SettingsImporter.DESC_DEFAULT", getPatchName());
        }

        return comment;
    }
}
