/*
 * Writes the two files of a patch that installs an XML document-type component: a key=value patch
 * description and an Ant build script that performs the upgrade. The constructor derives
 * componentName once from typeShort and typeVersion. Both writers use it in file names and paths.
 * typeShort must have at least one character, or the constructor throws. generate creates the
 * destination folder if needed and writes the description first, then the script, each through an
 * auto-flushing PrintWriter.
 */
package ph.fenvetec.xml.ui.generator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class PatchXmlDescGenerator {

	/**
	 * All fields are set once in the constructor and only read afterwards.
	 */
	private String typeLong, typeShort, typeVersion, xmlToolsVersion, componentName;

	public PatchXmlDescGenerator(String typeLong, String typeShort, String typeVersion,
			String xmlToolsVersion) {
		this.typeLong = typeLong;
		this.typeShort = typeShort;
		this.typeVersion = typeVersion;
		this.xmlToolsVersion = xmlToolsVersion;
		// For example, typeShort "inv" and typeVersion "1.0" give "Inv_1_0". An empty typeShort
		// throws StringIndexOutOfBoundsException from substring.
		this.componentName = typeShort.substring(0, 1).toUpperCase() + typeShort.substring(1).toLowerCase() + "_" + 
				typeVersion.replace('.', '_');
	}

	public void generate(File destination) throws FileNotFoundException {

        // mkdirs also creates missing parent folders. Its boolean result is not checked, so a
        // failure shows up as the FileNotFoundException from the stream below.
        if ( !destination.exists() ) {
            destination.mkdirs();
        }

        // With componentName "Inv_1_0", this file is "Inv_1_0.component.desc" and the next one is
        // "Inv_1_0.patch.xml".
        FileOutputStream out = new FileOutputStream(new File(destination, componentName + ".component.desc"));
        // The writer flushes on each println, which pushes the text into the file stream.
        writePatchDescription(new PrintWriter(out, true));

        out = new FileOutputStream(new File(destination, componentName + ".patch.xml"));
        writePatchInstruction(new PrintWriter(out, true));
    }

	/**
	 * The script reads the installed tool component's descriptor as properties under the xmltools
	 * prefix. It asks the imported check-version target to compare that version with
	 * xmlToolsVersion using the ge operation. It makes a backup only when the restore class is
	 * present. It runs MapOldConf to migrate the old type, descriptor and mapping files into
	 * newConf, and saves the old stylesheet there. It deletes the old component folder and
	 * components.xml, copies the new component folder in, and then copies the saved stylesheet and
	 * migrated mapping files back over it.
	 */
	private void writePatchInstruction(PrintWriter out) {

		out.println("<?xml version=\"1.0\"?>");
		out.println();
		out.println("<project name=\"" + typeLong + " (" + typeShort.toUpperCase() + ") XML document type version " + typeVersion + " plugin\" default=\"deploy\">");
		out.println();
		out.println("  <loadproperties srcFile=\"../patcher.properties\"/>");
		out.println("  <xmlproperty");
		out.println("    file=\"${base.dir}/components/XmlTools.component/XmlTools.component.xml\"");
		out.println("    keeproot=\"false\"");
		out.println("    prefix=\"xmltools\"");
		out.println("  />");
		out.println("  <import file=\"${base.dir}/components/Patcher/common-patch.xml\"/>");
		out.println();
		out.println("  <target name=\"deploy\">");
		out.println("    <echo message=\"" + typeLong + " (" + typeShort.toUpperCase() + ") XML document type version " + typeVersion + "\"/>");
		out.println("    <antcall target=\"check-version\">");
		out.println("      <param name=\"target.version\" value=\"" + xmlToolsVersion + "\"/>");
		out.println("      <param name=\"component.version\" value=\"${xmltools.version}\"/>");
		out.println("      <param name=\"component.name\" value=\"${xmltools.name}\"/>");
		out.println("      <param name=\"operation\" value=\"ge\"/>");
		out.println("    </antcall>");
		out.println("    <available property=\"restore.exist\" file=\"${base.dir}/components/Patcher/ph/selrabex/restore/gui/BackupProgress.class\"/>");
		out.println("    <antcall target=\"do-make-backup\" />");
		// failonerror is false here and on the copies and delete around it. A run with no old
		// component therefore still reaches the copy of the new folder, whose failonerror is yes.
		out.println("    <java classname=\"ph.fenvetec.xml.build.MapOldConf\" failonerror=\"false\">");
		out.println("      <classpath path=\"${basedir}\" />");
		out.println("      <classpath path=\"${base.dir}/lib/ext/xstream-1.2.2.jar\" />");
		out.println("      <classpath path=\"${base.dir}/lib/ext/xpp3_min-1.1.3.4.O.jar\" />");
		out.println("      <classpath path=\"${base.dir}/lib/xml-tools-1.0.1.jar\" />");
		out.println("      <classpath path=\"${base.dir}/lib/xbean.jar\" />");
		out.println("      <classpath path=\"${base.dir}/lib/commons-lang-2.3.jar\" />");
		out.println("      <classpath path=\"${base.dir}/components/XmlTools.component/XmlTools.component.jar\" />");
		// Folders use componentName as it is and files use its upper-case form, for example
		// Inv_1_0.component/INV_1_0.type.xml.
		out.println("      <arg value=\"${base.dir}/components/" + componentName + ".component/" + componentName.toUpperCase() + ".type.xml\" />");
		out.println("      <arg value=\"${basedir}/" + componentName + ".component/" + componentName.toUpperCase() + ".descriptor.xml\" />");
		out.println("      <arg value=\"${base.dir}/components/" + componentName + ".component/" + componentName.toUpperCase() + ".import-mappings.conf\" />");
		out.println("      <arg value=\"${base.dir}/components/" + componentName + ".component/" + componentName.toUpperCase() + ".export-mappings.conf\" />");
		out.println("      <arg value=\"${basedir}/newConf\" />");
		out.println("    </java>");
		out.println("    <copy failonerror=\"false\" file=\"${base.dir}/components/" + componentName + ".component/" + componentName.toUpperCase() + ".xsl\" tofile=\"${basedir}/newConf/" + componentName.toUpperCase() + ".xsl\"/>");
		out.println("    <delete includeEmptyDirs=\"true\" verbose=\"true\" failonerror=\"false\">");
		out.println("      <fileset dir=\"${base.dir}/components/" + componentName + ".component\" />");
		out.println("      <fileset file=\"${base.dir}/components/components.xml\" />");
		out.println("    </delete>");
		out.println("    <copy todir=\"${base.dir}/components\" failonerror=\"yes\" verbose=\"true\">");
		out.println("      <fileset dir=\".\" >");
		out.println("        <include name=\"" + componentName + ".component/**\" />");
		out.println("      </fileset>");
		out.println("    </copy>");
		out.println("    <copy failonerror=\"false\" file=\"${basedir}/newConf/" + componentName.toUpperCase() + ".xsl\" todir=\"${base.dir}/components/" + componentName + ".component\"/>");
		out.println("    <copy todir=\"${base.dir}/components/" + componentName + ".component\" overwrite=\"yes\" failonerror=\"no\" verbose=\"true\">");
		out.println("      <fileset file=\"${basedir}/newConf/" + componentName.toUpperCase() + ".import-mappings.conf\" />");
		out.println("      <fileset file=\"${basedir}/newConf/" + componentName.toUpperCase() + ".export-mappings.conf\" />");
		out.println("    </copy>");
		out.println("    <copy overwrite=\"true\" failonerror=\"false\" verbose=\"on\" file=\"${basedir}/newConf/" + componentName.toUpperCase() + ".import-mappings.conf\" todir=\"${base.dir}/components/" + componentName + ".component\"/>");
		out.println("    <copy overwrite=\"true\" failonerror=\"false\" verbose=\"on\" file=\"${basedir}/newConf/" + componentName.toUpperCase() + ".export-mappings.conf\" todir=\"${base.dir}/components/" + componentName + ".component\"/>");
		out.println("  </target>");
		// Runs only when the available task above has set restore.exist.
		out.println("  <target name=\"do-make-backup\" if=\"restore.exist\">");
		out.println("    <antcall target=\"make-backup\">");
		// The Java \n puts a real line break inside the notes attribute value.
		out.println("      <param name=\"notes\" value=\"New patches installed:\n" +
				"  - " + typeShort.substring(0, 1).toUpperCase() + typeShort.substring(1).toLowerCase() +
				" component update to version " + typeVersion + "\" />");
		out.println("      <param name=\"files\" value=\"components docs lib sample " +
				"iconnect.exe iconnect-debug.bat launcher.jar log-viewer.bat\" />");
		out.println("    </antcall>");
		out.println("  </target>");
		out.println("</project>");
	
	}

	private void writePatchDescription(PrintWriter out) {

		out.println("# PATCH_INFO #");
		out.println("long=" + typeLong + " (" + typeShort.toUpperCase() + ") XML document type version " + typeVersion +
				". This plugin requires the XmlTools component v" + xmlToolsVersion + " installed in the iConnect Client System.");
		out.println("short="	+ typeLong + " (" + typeShort.toUpperCase() + ") v" + typeVersion);
		out.println("priority=PLUGIN");
		// Declares the component version the patch installs, for example "Inv_1_0::1.0".
		out.println("component.versions=" + componentName + "::" + typeVersion);
	}

	public static void main(String[] args) {

	}

}
