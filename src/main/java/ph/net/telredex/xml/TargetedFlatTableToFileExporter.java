package ph.net.telredex.xml;

import freemarker.template.TemplateException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;

import ph.net.telredex.Message;
import ph.net.telredex.core.processor.AbstractFileExporter;
import ph.net.telredex.core.processor.formatter.Formatter;
import ph.net.telredex.core.processor.formatter.FormatterException;
import ph.net.telredex.core.util.TemplateEngine;
import ph.selrabex.Environment;
import ph.selrabex.util.manager.XmlManager;

/**
 * Transforms a flat table input into a file output.
 */
public class TargetedFlatTableToFileExporter 
	extends AbstractFileExporter 
	implements Formatter {

/*
************************************************************************
*                                                                      *
*  PROPERTIES                                                          *
*                                                                      *
************************************************************************
*/
	
	private String formatTemplate = "=<#list data as row>" +
		"<#list row as item>" +
		"<#if item_index != 0>,</#if>${item}" +
		"</#list>${\"\\n\"}" +
		"</#list><#t/>";
	
	private File columnMappingsFile;
	
/*
************************************************************************
*                                                                      *
*  OTHER METHODS                                                       *
*                                                                      *
************************************************************************
*/
	
	/**
	 * Formats the specified object to the specified writer.
	 * 
	 * @param out the <code>Writer</code> to output to.
	 * @param obj the <code>Object</code> to format.
	 * @throws FormatterException if the format fails for any reason (most
	 * task-specific and may include IO, connection, etc).
	 * @throws IOException if if there was some error occuring while writing
	 */
	public void format (Writer out, Object obj) 
		throws FormatterException, IOException {
		
		// The object must be a Message whose payload is a List of rows, each row itself a List.
		Message message = (Message)obj;
		if (getColumnMappingsFile() != null) {
			// The mapping file is reloaded on every format call.
			Map mappingConf =
				(Map)XmlManager.getInstance().load(getColumnMappingsFile());
			
			String sender = message.getSender();
			// The part after the last '/' is kept: "in/orders" becomes "orders", the GLN key the
			// export mapper saves. A slash only at position 0 leaves the sender unchanged.
			if (sender.lastIndexOf('/') > 0) {
				sender = sender.substring (
					sender.lastIndexOf('/') + 1,
					sender.length());	
			}
			
			// A sender-specific mapping wins; otherwise the DEFAULT entry is used.
			List columnMappings = (List)mappingConf.get(sender);
			if (columnMappings == null)
				columnMappings = (List)mappingConf.get("DEFAULT");
			
			List mappedTable = new ArrayList(((List)message.getPayload()).size()); 
			Iterator itr = ((List)message.getPayload()).iterator();
			while (itr.hasNext()) {
				mappedTable.add(
					transformLine((List)itr.next(), columnMappings));
			}
			
			obj = mappedTable;
		} else {
			obj = message.getPayload();
		}
		
		Map model = new HashMap(1);
		// The template iterates the rows under the name "data".
		model.put("data", obj);
		
		try {
			TemplateEngine.getInstance().process (
				getFormatTemplate(), model, out);
		}
		catch (TemplateException e) {
			throw new FormatterException (
				Environment.getString ("Core", "processor.error.CANNOT_LOAD_TEMPLATE") + 
				": " + getFormatTemplate(), e);
		}
	}

	/**
	 * Checks if the object has all the properties set. 
	 * This is an extension point and can be overridden to include
	 * more tests.
	 * 
	 * @throws IllegalStateException if test fails
	 */
	protected void validate ()
		throws IllegalStateException {
		
		super.validate();
	}

	/**
	 * Writes the message to file.
	 * 
	 * @param message
	 * @param file
	 * @throws IOException
	 */
	protected void writeFile(File file, Message message) throws IOException {
		super.writeFile(file, message);
		
		// The file is opened after the base class's writeFile has run. isAppend decides whether
		// this output adds to the file or replaces its contents.
		Writer out = new BufferedWriter (new FileWriter (file, isAppend()));
		try {
			format (out, message);
		}
		catch (FormatterException fe) {
			// The formatter failure stays attached as the cause of the IOException.
			throw (IOException)new IOException(fe.getMessage()).initCause(fe);
		}
		finally {
			out.close();
		}
	}
	
	/**
	 * Entry i of columnMappings is the 1-based output column for input column i; null or 0 drops
	 * the value. The mapping list must be at least as long as the row. Row [a,b,c] with mappings
	 * [2,0,1] gives [c,a]. Gaps stay "", and a later value mapped to the same column wins.
	 */
	protected List transformLine (List line, List columnMappings) 
		throws FormatterException {
		List transformedLine = new ArrayList();
		
		ListIterator itr = line.listIterator();
		while (itr.hasNext()) {			
           int mapping = ((Integer)ObjectUtils.defaultIfNull(
           	/* get the column number in the output line corresponding to current column number */
           	columnMappings.get(itr.nextIndex()),
           	/* when the corresponding field is not found,
			   set the default value to zero */
           	new Integer("0"))).intValue();
           
           if (mapping == 0) {
           	itr.next();
           	continue;
           }
           
           // Pads the line so that mapping-1 is a valid index. A negative count adds nothing.
           int blanks = mapping - transformedLine.size();
           for (int i = 0; i < blanks; i++) {
           	transformedLine.add("");
           }
           
           transformedLine.set(
           	mapping - 1,
			itr.next());
		}
		return transformedLine;
	}
	
/*
************************************************************************
*                                                                      *
*  PROPERTY ACCESSORS                                                  *
*                                                                      *
************************************************************************
*/
	
	/**
	 * Get the value of formatTemplate.
	 * @return value of formatTemplate.
	 */
	public String getFormatTemplate(){
		return formatTemplate;    
	}
	
	/**
	 * Set the value of formatTemplate.
	 * @param formatTemplate Value to assign to formatTemplate.
	 */
	public void setFormatTemplate(String formatTemplate){
		this.formatTemplate = formatTemplate;
	}

	/**
	 * Get the value of columnMappingsFile.
	 * @return value of columnMappingsFile.
	 */
	public File getColumnMappingsFile() {
		return this.columnMappingsFile;
	}
	
	/**
	 * Set the value of columnMappingsFile.
	 * @param mapping Value to assign to columnMappingsFile.
	 */
	public void setColumnMappingsFile(File mapping) {
		this.columnMappingsFile = mapping;
	}
	
}
