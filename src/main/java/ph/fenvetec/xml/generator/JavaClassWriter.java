/*
 * Emits Java source text to a PrintWriter one line at a time, with indentation driven by the
 * braces it writes. Every method except skipLine and getXmlToolsVersion writes through addLine,
 * which keeps the shared indentSize counter. A line ending in "{" indents the following lines by
 * two spaces, and a line starting with "}" outdents itself, so callers must open and close blocks
 * through addLine to keep the counter balanced. skipLine prints blank lines without indentation,
 * and getXmlToolsVersion is a static helper that reads a version string from a classpath resource.
 */
package ph.fenvetec.xml.generator;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class JavaClassWriter {

	private PrintWriter out;
	/**
	 * Number of spaces placed before each line; a negative count prints no spaces.
	 */
	private int indentSize;
	
	public JavaClassWriter(PrintWriter out) {
		
		this.out = out;
		this.indentSize = 0;
		
	}
	
	public void setPackage(String packageName) {
		addLine("package " + packageName + ";");
		skipLine(1);
	}
	
	public void addImport(Class importedClass) {
		addImport(importedClass.getName());
	}
	
	public void addImport(String importedClass) {
		addLine("import " + importedClass + ";");
	}
	
	/**
	 * Writes a three-line banner sized to the text: for "abc" the border is "//", five stars and
	 * "//", nine characters in all, which matches the width of "// abc //". A blank line follows
	 * the banner.
	 */
	public void addBlockedComments(String line) {
		StringBuffer sb = new StringBuffer();
		sb.append("//");
		for (int i = 0; i < line.length() + 2; i++) {
			sb.append('*');
		}
		sb.append("//");
		
		addLine(sb.toString());
		addLine("// " + line + " //");
		addLine(sb.toString());
		
		skipLine(1);
	}
	
	public void startClass(String className, Class extendedClass, List<Class> implementedClass) {
		String extendedClassName = null;
		
		// A null superclass leaves extendedClassName null, which omits the extends clause.
		if (extendedClass != null)
			extendedClassName = extendedClass.getName();
		
		startClass(className, extendedClassName, implementedClass);
	}
	
	public void startClass(String className, String extendedClassName, List<Class> implementedClass) {
		StringBuffer b = new StringBuffer();
		
		b.append("public class ");
		b.append(className);
		
		if (extendedClassName != null) {
			b.append(" extends ");
			b.append(extendedClassName);
		}
		
		// Interface names are fully qualified and joined with ", "; the first flag suppresses the
		// separator before the first name.
		if (implementedClass!=null) {
			b.append(" implements ");
			
			boolean first = true;
			
			for (Class cls : implementedClass) {
				if (!first) {
					b.append(", ");
				}
				b.append(cls.getName());
				first = false;
			}
		}
		// The trailing "{" makes addLine raise the indent for the class body.
		b.append(" {");
		
		addLine(b.toString());
		skipLine(1);
	}
	
	public void addLine(String line) {
		
		String trimedLine = StringUtils.stripToEmpty(line);
		// The outdent happens before printing so a closing brace lines up with its opening line;
		// "} else {" both outdents and indents, so it stays level with its if.
		if (trimedLine.startsWith("}")) indentSize -= 2;

		indent();
		
		// The line is printed as passed in, not trimmed, so any leading spaces it has are added to
		// the computed indent.
		out.println(line);
		
		if (trimedLine.endsWith("{")) indentSize += 2;

		// Flushing after every line makes the output visible even if the writer is never closed.
		out.flush();
	}
	
	public void addLines(StringBuffer stringBuffer) {
		// split drops trailing empty strings, so a buffer ending in "\n" adds no final blank line;
		// each piece gets brace-based indentation from addLine.
		String[] lines = stringBuffer.toString().split("\n");
		
		for (String line : lines) {
			addLine(line);
		}
	}
	
	private void indent() {
		
		for (int i = 0; i < indentSize; i++) {
			out.print(' ');
		}
	}
	
	public void skipLine(int count) {
		
		for (int i = 0; i < count; i++)
			out.println();
	}
	
	public void addComment(String comment) {
		addLine("// " + comment);
	}
	
	public void addField(String variable, Class type, boolean list) {
		addField(variable, type.getName(), list);
	}
	
	/**
	 * With list set, the type is wrapped in java.util.List, so ("items", "Foo", true) gives
	 * "private java.util.List<Foo> items;".
	 */
	public void addField(String variable, String type, boolean list) {
		if (list)
			addLine("private java.util.List<" + type + "> " + variable + ";");
		else
			addLine("private " + type + " " + variable + ";");
	}
	
	public void addGetSetMethod(String variable, Class type, boolean list) {
		addGetSetMethod(variable, type.getName(), list);
	}
	
	/**
	 * Method names come from StringUtils.capitalize, so "name" yields getName and setName. Each
	 * body is indented by the brace rule in addLine. A blank line follows the getter but not the
	 * setter.
	 */
	public void addGetSetMethod(String variable, String type, boolean list) {
		
		if (list)
			addLine("public java.util.List<" + type + "> get" + StringUtils.capitalize(variable) + "() {");
		else
			addLine("public " + type + " get" + StringUtils.capitalize(variable) + "() {");
		addLine("return " + variable + ";");
		addLine("}");
		skipLine(1);

		if (list)
			addLine("public void set" + StringUtils.capitalize(variable) + "(java.util.List<" + type + "> " + variable + ") {");
		else
			addLine("public void set" + StringUtils.capitalize(variable) + "(" + type + " " + variable + ") {");
		addLine("this." + variable + " = " + variable + ";");
		addLine("}");
	}

	
	/**
	 * Reads the whole XmlTools.component.xml resource through the system class loader and returns
	 * group 1 of the regex match. Any failure is printed to stderr and the result stays "".
	 */
	public static String getXmlToolsVersion() {
		
		String version = "";
		String file = "XmlTools.component.xml";
		BufferedInputStream inStream = null;


		try {
			// When the resource is absent, the stream wraps null and the resulting exception is
			// caught below, which leaves version empty.
			inStream = new BufferedInputStream(ClassLoader.getSystemResourceAsStream(file));
			byte[] data = new byte[inStream.available()];
			inStream.read(data);
			
			String content = new String(data);
			
			//try to get version
			Pattern pattern = Pattern.compile(".*version\\>(.*)\\</version.*");
			// "." does not cross line breaks, so the match lies within one line; "\>" and "\<" are
			// literal angle brackets.
			Matcher matcher = pattern.matcher(content);
			
			if (matcher.find()) {
				//we now assume its the first match
				
				version = matcher.group(1);
			}
		}
		catch (Exception e) {
			System.err.println("Error in parsing " + file);
			e.printStackTrace();
		}
		finally {
			// The stream is closed only if it was constructed; a failure on close is printed
			// rather than thrown.
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return version;
	}
}
