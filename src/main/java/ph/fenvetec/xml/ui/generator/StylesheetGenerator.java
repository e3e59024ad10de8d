/*
 * Generates the files of a stylesheet or document-type plugin from the seven form values. The
 * constructor keeps only the base name of the given path and derives packageName and rootName. It
 * chooses company mode when companyShort, companyLong and gln are all non-empty, and every writer
 * repeats the same test. generate writes a component Java class (company mode only) into the
 * package folder, a component descriptor into destination, and a patch description and Ant patch
 * script into the parent folder of destination. type must have at least one character, since
 * several methods take its first character with substring.
 */
package ph.fenvetec.xml.ui.generator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.apache.commons.lang.WordUtils;

import ph.net.telredex.Type;
import ph.net.telredex.xml.AbstractXmlTypeComponent;
import ph.selrabex.container.FatalLoadException;

public class StylesheetGenerator {

	private String filename, version, docVersion,
		type, companyLong, companyShort, gln,
		packageName, rootName, basePackage;

	public StylesheetGenerator(String filename, String version, String docVersion,
			String type, String companyLong, String companyShort, String gln) {
		// Only the last path element is kept, and writeXslComponent places it under the component
		// folder. For example, a chooser path such as /tmp/out/invoice.xsl becomes invoice.xsl.
		File file = new File(filename);
		this.filename = file.getName();
		this.version = version;
		this.docVersion = docVersion;
		this.type = type;
		this.companyLong = companyLong;
		this.companyShort = companyShort;
		this.gln = gln;
		this.basePackage = "ph.net.telredex.xml.";

        // Company mode needs all three company fields non-empty. For example, type "INVOICE",
        // docVersion "1.2" and companyShort "Big Co" give "ph.net.telredex.xml.invoice_1_2.bigco".
        // Without a company the package ends at "invoice_1_2".
        if ("".equals(companyShort) || "".equals(companyLong) || "".equals(gln))
        	this.packageName = basePackage + type.toLowerCase() + "_" + docVersion.replace('.', '_');
        else
        	this.packageName = basePackage + type.toLowerCase() +
        	"_" + docVersion.replace('.', '_') + "." + companyShort.replaceAll(" ","").toLowerCase();
        
        // Title-cases type: "INVOICE" becomes "invoice" and then "Invoice".
        String lowerType = type.toLowerCase();
        String TitleCaseStr = lowerType.replaceFirst(lowerType.substring(0,1), lowerType.substring(0,1).
        		toUpperCase());
        // rootName names the generated files. Version "2.1" gives "Invoice_2_1". With a company
        // long name "Alpha-Beta Co.", removing \W characters gives "AlphaBetaCoInvoice_2_1".
        // rootName is built from the stylesheet version, while packageName is built from the
        // document version.
        if ("".equals(companyShort) || "".equals(companyLong) || 
        		"".equals(gln))
        	this.rootName = TitleCaseStr + "_" + version.replace('.', '_');
        else
        	this.rootName = companyLong.replaceAll("\\W", "") + TitleCaseStr +
        		"_" + version.replace('.', '_');
	}
	
	public void generate(File destination) throws FileNotFoundException {
		
		// Dots in packageName become folder levels under destination, matching the package
		// statement written into the class file.
		File dir = new File(destination, packageName.replace('.', '/'));
		PrintWriter writer;

		// The folder is created in both modes. mkdirs also creates destination itself.
		dir.mkdirs();
		
		if(!("".equals(companyShort) || "".equals(companyLong) || "".equals(gln))){
			writer = new PrintWriter(new FileOutputStream(new File(dir, rootName + "Component.java")), true);
			writeXslComponent(writer);
		}
		
		writer = new PrintWriter(new FileOutputStream(new File(destination, rootName + ".component.xml")), true);
		writeXslComponentDescriptor(writer);
		
		// The parent of destination is used as the patch root, so the descriptor sits one level
		// below the patch script and description.
		writer = new PrintWriter(new FileOutputStream(new File(destination.getParentFile(),
				rootName + ".component.desc")), true);
		writeXslPatchDescription(writer);
		
		writer = new PrintWriter(new FileOutputStream(new File(destination.getParentFile(), "patch.xml")), true);
		writeXslPatchInstruction(writer);
		
	}

	private void writeXslPatchInstruction(PrintWriter writer) {
		
		// Names the document-type component the stylesheet plugs into. capitalizeFully turns
		// "INVOICE" and "1.2" into "Invoice_1_2".
		String component = WordUtils.capitalizeFully(type) + "_" + docVersion.replace('.', '_');
		
		writer.println("<?xml version=\"1.0\"?>");
		writer.println("");
		writer.println("<project name=\"" + companyLong + " " + 
				type.toUpperCase() + " stylesheet version " + version + " plugin\" default=\"deploy\">");
		writer.println("");
		writer.println("  <loadproperties srcFile=\"../patcher.properties\"/>");
		// That component's descriptor is loaded as properties under the lower-case type prefix.
		// The check-version call below then reads them as ${invoice.version} and ${invoice.name}.
		writer.println("  <xmlproperty ");
		writer.println("    file=\"${base.dir}/components/" + component + ".component/" +
						component + ".component.xml\" ");
		writer.println("    keeproot=\"false\"");
		writer.println("    prefix=\"" + type.toLowerCase() + "\"");
		writer.println("  />");
		writer.println("  <import file=\"${base.dir}/components/Patcher/common-patch.xml\"/> ");
		writer.println("");
		writer.println("  <target name=\"deploy\">");
		writer.println("    <echo message=\"" + companyLong + " stylesheet plugin for " +
						type + " version " + docVersion + "\"/>");
		writer.println("    <antcall target=\"check-version\">");
		writer.println("      <param name=\"target.version\" value=\"" + docVersion + "\"/>");
		writer.println("      <param name=\"component.version\" value=\"${" + type.toLowerCase() + ".version}\"/>");
		writer.println("      <param name=\"component.name\" value=\"${" + type.toLowerCase() + ".name}\"/>");
		// eq asks the imported check-version target for an exact match with docVersion. The tool
		// patch script passes ge instead.
		writer.println("      <param name=\"operation\" value=\"eq\"/>");
		writer.println("    </antcall> ");
		writer.println("    <available property=\"restore.exist\" file=\"${base.dir}/components/Patcher/ph/selrabex/restore/gui/BackupProgress.class\"/>");
		writer.println("    <antcall target=\"do-make-backup\" />");
		writer.println("    <copy todir=\"${base.dir}/components\" failonerror=\"yes\" verbose=\"true\">");
		// Copies every file beside this script into the components folder, apart from patch.xml
		// itself.
		writer.println("      <fileset dir=\".\" excludes=\"patch.xml\"/>");
		writer.println("    </copy>");
		writer.println("  </target>");
		writer.println("  <target name=\"do-make-backup\" if=\"restore.exist\">");
		writer.println("  <antcall target=\"make-backup\">");
		writer.println("    <param name=\"notes\" value=\"" +
			    "New patches installed:\n  - " + companyLong + " stylesheet plugin for " +
				type + " version " + docVersion + "\"/>");
		writer.println("    <param name=\"files\" value=\"components docs lib sample iconnect.exe " +
		    "iconnect-debug.bat launcher.jar log-viewer.bat\" />");
		writer.println("  </antcall>");
		writer.println("  </target>");
		writer.println("");
		writer.println("</project>");

	}

	private void writeXslPatchDescription(PrintWriter writer) {

		writer.println("# PATCH_INFO #");
		writer.println("long=" + companyLong +
				" stylesheet for " + type.toUpperCase() + " version "
				+ docVersion + " xml document. This plugin requires the "
				+ type.toUpperCase() + " component v" + docVersion + " installed in the" +
				" iConnect Client System.");
		writer.println("short=" + companyShort + " " + 
				type.toUpperCase() + " v" + docVersion + " stylesheet");
		writer.println("priority=PLUGIN");
		// Mirrors the company-mode component name, for example "AlphaBetaCoInvoice_2_1::2.1".
		// WordUtils.capitalize upper-cases only the first character and leaves the rest of type
		// unchanged.
		writer.println("component.versions=" + companyLong.replaceAll("\\W", "") +
				WordUtils.capitalize(type) + "_" + version.replace('.', '_') + 
				"::" + version);
	}

	private void writeXslComponentDescriptor(PrintWriter writer) {
		// Uses the same company test as the constructor. It chooses between a non-required
		// stylesheet component that depends on two maps and a required document-type component
		// that depends on five.
		if(!("".equals(companyShort) || "".equals(companyLong) || "".equals(gln))){			

			String component = companyLong.replaceAll("\\W", "") + 
					WordUtils.capitalize(type) + "_" + version.replace('.', '_');

			writer.println("<component>");
			writer.println("  <name>" + component + "</name>");
			writer.println("  <label>" + companyShort + " " + type.toUpperCase()
					+ " Stylesheet Component</label>");
			writer
					.println("  <version>" + version + "</version>");
			writer.println("  <author>ACME</author>");
			writer.println("  <required>false</required>");
			writer.println("  <dependencies>");
			writer.println("    <string>xmlTypeMap</string>");
			writer.println("    <string>stylesheetMap</string>");
			writer.println("  </dependencies>");
			// The class name joins packageName with the same component name that writeXslComponent
			// uses in its class declaration.
			writer.println("  <componentClass>" + packageName + "." + component + 
					"Component</componentClass>");
			writer.println("</component>");
		}
		else{
	            // Without a company, the descriptor describes a required document-type component
	            // with the full set of maps. Its class lives under ph.fenvetec.iconnect.xml.
	            String lowerType = type.toLowerCase();
	            String TitleCaseStr = lowerType.replaceFirst(lowerType.substring(0,1), lowerType.substring(0,1).
	            		toUpperCase());
				
				writer.println("<component>");
				writer.println("  <name>" + TitleCaseStr + "_" + version.replace('.', '_') + "</name>");
				writer.println("  <label>" + TitleCaseStr + " Xml Message " +
						"Document Type</label>");
				// In this branch the version element carries docVersion, while the name and class
				// path are built from the stylesheet version.
				writer.println("  <version>" + docVersion + "</version>");
				writer.println("  <author>ACME</author>");
				writer.println("  <required>true</required>");
				writer.println("  <dependencies>");
				writer.println("    <string>xmlTypeMap</string>");
				writer.println("    <string>importMappingsMap</string>");
				writer.println("    <string>exportMappingsMap</string>");
				writer.println("    <string>stylesheetMap</string>");
				writer.println("    <string>processorMap</string>");
				writer.println("  </dependencies>");
				writer.println("  <componentClass>ph.fenvetec.iconnect.xml." + type.toLowerCase() + 
						"_" + version.replace('.', '_') + "." + TitleCaseStr + 
						"_" + version.replace('.', '_') + 
						"Component</componentClass>");
				writer.println("</component>");
		}
	}

	/**
	 * Writes Java source for a class extending AbstractXmlTypeComponent. Class names come from
	 * .class.getName(), so the generated code uses fully qualified names and needs no imports.
	 */
	private void writeXslComponent(PrintWriter writer) {

		String component = companyLong.replaceAll("\\W", "") + 
				WordUtils.capitalize(type) + "_" + version.replace('.', '_');
		
		writer.println("package " + packageName + ";");
		writer.println();
		writer.println();
		writer.println("public class " + component +
				"Component extends " +
				AbstractXmlTypeComponent.class.getName() + " {");
		writer.println();
		writer.println("  public void load() throws RuntimeException, " +
				FatalLoadException.class.getName() + " {");
		// The registered type string is the upper-case type, then "/XML/", then docVersion, for
		// example "INVOICE/XML/1.2".
		writer.println("    setType(new " + Type.class.getName() +
				"(\"" + type.toUpperCase() + "/XML/" + docVersion + "\"));");
		// The same stylesheet file is registered twice, once for each party URI ending in gln.
		// getName() reduces the File back to the bare filename.
		writer.println("    registerStylesheet(");
		writer.println("      new " + File.class.getName() + "(");
		writer.println("        getComponentRoot(),");
		writer.println("        \"" + component +
				".component/" + filename + "\"");
		writer.println("      ).getName(),");
		writer.println("      \"http://www.panc.org.ph/party/" + gln + "\"");
		writer.println("    );");
		writer.println("    registerStylesheet(");
		writer.println("      new " + File.class.getName() + "(");
		writer.println("        getComponentRoot(),");
		writer.println("        \"" + component +
				".component/" + filename + "\"");
		writer.println("      ).getName(),");
		writer.println("      \"http://www.valnelor.org/party/" + gln + "\"");
		writer.println("    );");
		writer.println("  }");
		writer.println();
		writer.println("}");
	}
}
