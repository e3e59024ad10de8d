package ph.net.telredex.core.processor.formatter;

import freemarker.template.TemplateException;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;

import ph.net.telredex.core.util.TemplateEngine;
import ph.selrabex.Environment;
import ph.selrabex.util.manager.XmlManager;

/**
 * Used to format a 2-dimensional Collection to a CSV format.
 *
 */
public class FlatTableToCsvFormatter implements Formatter
{
	/**
	 * Items are joined with commas and each row ends with a newline; values are written as they
	 * are, with no quoting.
	 */
	private String formatTemplate =
		"=<#list data as row><#list row as item><#if item_index != 0>,</#if>${item}</#list>${\"\\n\"}</#list><#t/>";

	private File columnMappingsFile;

	public FlatTableToCsvFormatter()
	{
	}

	public void format(Writer out, Object object) throws FormatterException, IOException
	{
		Environment.checkMandatoryProperty(this, "formatTemplate");
		if (getColumnMappingsFile() != null)
		{
			// The mappings file is read again on every call, and its entries are read as Integers.
			List columnMappings = (List) XmlManager.getInstance().load(getColumnMappingsFile());
			// When mappings are set, the input must be a List of row Lists.
			List mappedTable = new ArrayList(((List) object).size());
			for (Iterator itr = ((List) object).iterator(); itr.hasNext();)
				mappedTable.add(transformLine((List) itr.next(), columnMappings));
			object = mappedTable;
		}
		Map model = new HashMap(1);
		model.put("data", object);
		try
		{
			TemplateEngine.getInstance().process(getFormatTemplate(), model, out);
		}
		catch (TemplateException e)
		{
			throw new FormatterException(Environment.getString("Core",
																														 "processor.error.CANNOT_LOAD_TEMPLATE") + ": " + getFormatTemplate(), e);
		}
	}

	public String getFormatTemplate()
	{
		return formatTemplate;
	}

	public void setFormatTemplate(String formatTemplate)
	{
		this.formatTemplate = formatTemplate;
	}

	public File getColumnMappingsFile()
	{
		return columnMappingsFile;
	}

	public void setColumnMappingsFile(File columnMappingsFile)
	{
		this.columnMappingsFile = columnMappingsFile;
	}

	/**
	 * Transform table data as per column mappings. Column mapping
	 * specifies where the value in position n is mapped to in the result.
	 * If the mapping is empty or '0', field n is ignored.
	 * Result positions that no field is mapped to are filled with empty strings.
	 *
	 * @param line one row of the table
	 * @param columnMappings format mappings
	 * @return data transformed as per column mappings
	 */
	protected List transformLine(List line, List columnMappings) throws FormatterException
	{
		List transformedLine = new ArrayList();
		for (ListIterator itr = line.listIterator(); itr.hasNext();)
		{
			// nextIndex() is read before next(), so it is the index of the field about to be
			// consumed; both branches must call next() or the loop never ends.
			int mapping = ((Integer) ObjectUtils.defaultIfNull(columnMappings.get(itr.nextIndex()),
																												 new Integer(0))).intValue();

			if (mapping == 0)
			{
				itr.next();
				continue;
			}
			// Pads with blanks so that slot mapping-1 exists. Fields [a,b,c] with mappings
			// [2,0,1]: a pads to ["",a], b is skipped, and c needs no padding, giving [c,a].
			int blanks = mapping - transformedLine.size();
			for (int i = 0; i < blanks; i++)
				transformedLine.add("");
			transformedLine.set(mapping - 1, itr.next());
		}
		return transformedLine;
	}
}
