/*
 * Decides, for a record id and a field path, whether a converter subclass should normalize that
 * field, using a constraint file read through XmlManager. The file is expected to load as a Map
 * from id to a Map of path to Boolean, with a "DEFAULT" entry covering ids that are not listed.
 * With no file configured nothing is normalized. The file is parsed again on each call, and the
 * parsed map is kept in a field.
 */
package ph.net.telredex.xml;

import java.io.File;
import java.util.Map;

import ph.net.telredex.processor.AbstractConverter;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.XmlManager;

public abstract class AbstractNormalizedConverter extends AbstractConverter {
	
/*
************************************************************************
*                                                                      *
*  INSTANCE VARIABLES                                                  *
*                                                                      *
************************************************************************
*/

	private File constrainConfFile;

	private Map constrainConf;

/*
************************************************************************
*                                                                      *
*  OTHER METHODS                                                       *
*                                                                      *
************************************************************************
*/
	
	protected boolean needsNormalizing (String id, String path) {
		// A null file switches the feature off: every id and path then gives false without
		// touching XmlManager.
		if (getConstrainConfFile() == null) 
			return false;
		
		try {
			constrainConf = (Map)XmlManager.getInstance().load(getConstrainConfFile());
		}
		catch (ManagerException me) {
			// Load failures become unchecked, so callers of needsNormalizing do not have to
			// declare ManagerException.
			throw new RuntimeException(me.getMessage(), me);
		}
		
		// A listed id replaces DEFAULT entirely: if "A" is a key whose map lacks "x", the answer
		// for ("A", "x") is false even when DEFAULT maps "x" to true.
		Map constrains = 
			constrainConf.containsKey(id) ?
				(Map)constrainConf.get(id) :
				(Map)constrainConf.get("DEFAULT");
		
		if (constrains != null && constrains.containsKey (path)) {
			return ((Boolean)constrains.get(path)).booleanValue();	
		}
		
		return false;
	}

	
/*
************************************************************************
*                                                                      *
*  PROPERTY ACCESSORS.                                                 *
*                                                                      *
************************************************************************
*/

	public File getConstrainConfFile() {
		return this.constrainConfFile;
	}
	
	public void setConstrainConfFile(File conf) {
		this.constrainConfFile = conf;
	}

	
}
