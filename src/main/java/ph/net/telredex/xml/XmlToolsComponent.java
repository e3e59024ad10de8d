/*
 * Prepares shared state for XML type components: it installs the "XmlTools" string table and
 * creates the empty registries that AbstractXmlTypeComponent fills and looks up by name, so it has
 * to load before them.
 */
package ph.net.telredex.xml;

import java.util.LinkedHashMap;

import ph.selrabex.Environment;
import ph.selrabex.container.AbstractComponent;
import ph.selrabex.container.FatalLoadException;
import ph.selrabex.util.StringTable;
import ph.selrabex.util.manager.ManagerException;

public class XmlToolsComponent extends AbstractComponent {

    public void load()
        throws RuntimeException, FatalLoadException {
        
        try {
            Environment.setStringTable ("XmlTools", new StringTable ("XmlTools.component.strings"));
        }
        catch (ManagerException me) {
            // A missing string table stops container loading, since type components build every
            // file name from it.
            throw new FatalLoadException (me);
        }
        
        // LinkedHashMap keeps the entries of each registry in registration order for anyone
        // iterating it.
        getContainer().setResource(
            "xmlTypeMap", new LinkedHashMap());
        getContainer().setResource( 
            "importConstrainsMap", new LinkedHashMap());
        getContainer().setResource(
            "importMappingsMap", new LinkedHashMap());
        getContainer().setResource(
            "exportMappingsMap", new LinkedHashMap());
        getContainer().setResource(
            "stylesheetMap", new LinkedHashMap());
    }
}
