package ph.net.telredex.core.processor.parser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;

import ph.net.telredex.core.action.ActionProgressEvent;
import ph.selrabex.Environment;
import ph.selrabex.container.event.CancelEvent;
import ph.selrabex.container.event.Event;
import ph.selrabex.container.event.EventHandler;
import ph.selrabex.util.manager.XmlManager;

/**
 * Parse comma separated records
 * <p/>
 * <p>This parser converts a flat, non-hierarchical CSV file to a list of tables. Each table holds the
 * consecutive lines that share the same value in the id column; each line is a list of its columns.
 * If the id index is negative, all lines go into a single table. Blank lines are skipped.</p>
 * <p/>
 * <p>Fields are separated by commas. Leading and trailing spaces in an unquoted field value are stripped.</p>
 * <p/>
 * <p>You can enter literal content that contains white-spaces and the ',' character by quoting them in
 * double-quotes.</p>
 * <p/>
 * <p>To escape double quote characters inside a field, double quote them. For example, the following input:</p>
 * <p/>
 * <pre>
 *   "abc, ""def"" ghi",1,2,3
 *   "def ""ghi""",4,5,6
 * </pre>
 * <p/>
 * gives the lines <code>[abc, "def" ghi,1,2,3]</code> and <code>[def "ghi",4,5,6]</code>.
 * <p/>
 * <p>Note: The parser is very sensitive to quoting style. Adherence to the following rules ensures success:
 * <ul>
 * <li>Leading white-space preceding a quote is ignored</li>
 * <li>Trailing white-space following a quote is ignored</li>
 * <li>If a field begins with a quote, then it <b>must</b> end with a quote.</li>
 * </ul></p>
 * <p/>
 * <p>Invalid formats will result in a ParserException.</p>
 */
public class CsvToFlatTableParser implements Parser, EventHandler
{
	private static final String PREFIX = "processor.parser.CsvToFlatTableParser.";

	/**
	 * QUOTE means a quote was seen inside quotes: either an escaped quote or the closing one.
	 * END_QUOTED_FIELD follows a closing quote and then a space.
	 */
	private static enum State {RECORD, FIELD, END_FIELD, QUOTED_FIELD, QUOTE, END_QUOTED_FIELD}

	private int idIndex;
	private File columnMappingsFile;

	/**
	 * Per-parse state, set by init() and cleared by cleanup(); parse is synchronized, so only one
	 * parse per instance runs at a time.
	 */
	private transient List<String> columnMappings;
	private transient int lineNumber;
	private transient int quoteLineNumber;
	private transient List<List<List<String>>> records;
	private transient List<List<String>> table;
	private transient List<String> line;
	private transient StringBuffer field;
	private transient String lastId;
	private transient ActionProgressEvent progress;
	private transient int progressStep;
	private transient boolean cancelled;

	public CsvToFlatTableParser()
	{
		// By default lines are grouped by their first column.
		idIndex = 0;
	}

	/**
	 * Parses input from the Reader into a list of tables of lines.
	 *
	 * @param in input
	 * @return Data Model, or an empty list if parsing was cancelled
	 * @throws ph.net.telredex.core.processor.parser.ParserException if content is invalid
	 * @throws java.io.IOException                                   if cannot read from Reader
	 */
	public synchronized Object parse(Reader in) throws ParserException, IOException
	{
		init();
		try
		{
			int counter = -1;
			State state = State.RECORD;
			while (!cancelled)
			{
				int i = in.read();
				counter++;
				char c;
				boolean eof;
				// Ctrl-Z (26) counts as end of input, and nothing after it is read.
				if (i == -1)
				{
					c = 0;
					eof = true;
				}
				else if (i == 26) // for trailing ctrl-z
				{
					c = 0;
					eof = true;
				}
				else
				{
					c = (char) i;
					eof = false;
				}
				// Only '\n' advances the count; a bare '\r' ends a line without being counted.
				// With CRLF the '\n' arrives in RECORD state and is skipped, so no empty line
				// results.
				if (c == '\n')
					lineNumber++;
				if (state == State.RECORD)
				{
					// Empty input still yields one empty table.
					if (eof)
					{
						records.add(table);
						break;
					}
					if (isLineBreak(c))
						continue;
					if (isSpace(c))
						continue;
					if (c == '"')
					{
						quoteLineNumber = lineNumber;
						state = State.QUOTED_FIELD;
					}
					else if (c == ',')
					{
						line.add(field.toString().trim());
						field = new StringBuffer();
						state = State.END_FIELD;
					}
					else
					{
						field.append(c);
						state = State.FIELD;
					}
				}
				else if (state == State.FIELD)
				{
					if (eof)
					{
						line.add(field.toString().trim());
						addLine();
						records.add(table);
						break;
					}
					// A quote inside an unquoted value is an error.
					if (c == '"')
					{
						throw new ParserException(Environment.getString("Core",
																														PREFIX + "error.ILLEGAL_CHAR") +
																			" \"" + c + "\" " +
																			Environment.getString("Core",
																														PREFIX + "error.AT_LINE") +
																			' ' + lineNumber);
					}
					if (c == ',')
					{
						line.add(field.toString().trim());
						field = new StringBuffer();
						state = State.END_FIELD;
					}
					else if (isLineBreak(c))
					{
						line.add(field.toString().trim());
						field = new StringBuffer();
						lastId = addLine();
						line = new ArrayList<String>();
						state = State.RECORD;
					}
					else
						field.append(c);
				}
				else if (state == State.END_FIELD)
				{
					if (eof)
					{
						// A trailing comma yields a final empty field.
						line.add("");
						addLine();
						records.add(table);
						break;
					}
					if (c == ',')
					{
						line.add("");
					}
					else if (isSpace(c))
					{
						continue; // skipping leading space
					}
					else if (isLineBreak(c))
					{
						line.add("");
						lastId = addLine();
						line = new ArrayList<String>();
						state = State.RECORD;
					}
					else if (c == '"')
					{
						quoteLineNumber = lineNumber;
						state = State.QUOTED_FIELD;
					}
					else
					{
						field.append(c);
						state = State.FIELD;
					}
				}
				else if (state == State.QUOTED_FIELD)
				{
					if (eof)
					{
						// Reports the line where the unclosed quote opened.
						throw new ParserException(Environment.getString("Core", PREFIX + "error.UNMATCHED_QUOTE") + ' ' +
																			Environment.getString("Core",
																														PREFIX + "error.AT_LINE") +
																			' ' + quoteLineNumber);
					}
					if (c == '"')
						state = State.QUOTE;
					else
						field.append(c);
				}
				else if (state == State.QUOTE)
				{
					if (eof)
					{
						line.add(field.toString());
						addLine();
						records.add(table);
						break;
					}
					// A doubled quote stands for one literal quote. Quoted values are never
					// trimmed.
					if (c == '"')
					{
						field.append(c);
						state = State.QUOTED_FIELD;
					}
					else if (c == ',')
					{
						line.add(field.toString());
						field = new StringBuffer();
						state = State.END_FIELD;
					}
					else if (isSpace(c))
					{
						// The value is stored now; after this only spaces, a comma or a line break
						// are accepted.
						line.add(field.toString());
						field = new StringBuffer();
						state = State.END_QUOTED_FIELD;
					}
					else if (isLineBreak(c))
					{
						line.add(field.toString());
						field = new StringBuffer();
						lastId = addLine();
						line = new ArrayList<String>();
						state = State.RECORD;
					}
					else
					{
						throw new ParserException(Environment.getString("Core", PREFIX + "error.ILLEGAL_CHAR") +
																			" \"" + c + "\" " +
																			Environment.getString("Core",
																														PREFIX + "error.AT_LINE") +
																			' ' + lineNumber);
					}
				}
				else if (state == State.END_QUOTED_FIELD)
				{
					if (eof)
					{
						addLine();
						records.add(table);
						break;
					}
					if (c == ',')
					{
						state = State.END_FIELD;
					}
					else if (isSpace(c))
					{
						continue; // skipping trailing space
					}
					else if (isLineBreak(c))
					{
						field = new StringBuffer();
						lastId = addLine();
						line = new ArrayList<String>();
						state = State.RECORD;
					}
					else
					{
						throw new ParserException(Environment.getString("Core", PREFIX + "error.ILLEGAL_CHAR") +
																			" \"" + c + "\" " +
																			Environment.getString("Core",
																														PREFIX + "error.AT_LINE") +
																			' ' + lineNumber);
					}
				}

				if (progress != null && counter % progressStep == 0)
					progress.setProgress(counter);
			}

			if (progress != null)
				progress.setProgress(counter);

			// Cancelling drops everything parsed so far.
			if (cancelled)
				return Collections.EMPTY_LIST;
			else
				return records;
		}
		finally
		{
			// Always deregisters the handler, even when parsing fails.
			cleanup();
		}
	}

	public void handle(Event event)
	{
		if (event instanceof ActionProgressEvent)
		{
			ActionProgressEvent progressEvent = (ActionProgressEvent) event;
			// A stopped progress event makes the read loop exit before its next read.
			if (progressEvent.hasStopped())
			{
				cancelled = true;

				// propagate to other subscribers
				CancelEvent cancel = new CancelEvent(this);
				cancel.setCancelled(true);
				Environment.getContainer().raiseEvent(cancel);
			}
		}
	}

	public int getIdIndex()
	{
		return idIndex;
	}

	public void setIdIndex(int idIndex)
	{
		// Waits for any running parse, so idIndex never changes in the middle of one.
		synchronized (this)
		{
			this.idIndex = idIndex;
		}
	}

	public File getColumnMappingsFile()
	{
		return columnMappingsFile;
	}

	public void setColumnMappingsFile(File columnMappingsFile)
	{
		this.columnMappingsFile = columnMappingsFile;
	}

	public void setProgress(ActionProgressEvent progress)
	{
		this.progress = progress;
	}

	/**
	 * Transform input content as per column mappings. The mapping at
	 * position n gives the (1-based) input field placed at position n of the result.
	 * If the mapping is empty or '0', position n is left empty.
	 *
	 * @param line the parsed fields of one line
	 * @param columnMappings the column mappings
	 * @return data transformed as per column mappings
	 * @throws ParserException if cannot convert
	 */
	protected List<String> transformLine(List<String> line, List<String> columnMappings) throws ParserException
	{
		if (columnMappings == null)
			return line;

		// The result has one entry per mapping, and input fields no mapping names are dropped.
		// Line [a,b,c] with mappings [3,0,1] gives [c,"",a].
		List<String> transformedLine = new ArrayList<String>(columnMappings.size());
		for (int i = 0; i < columnMappings.size(); i++)
		{
			int mapping = ((Integer) ObjectUtils.defaultIfNull(columnMappings.get(i), new Integer(0))).intValue();

			if (mapping == 0)
				transformedLine.add("");

			else
			{
				try
				{
					transformedLine.add(line.get(mapping - 1));
				}
				catch (Exception e)
				{
					// When the line ended with '\n', that break was already counted before addLine
					// ran, so step back to report the line just read.
					if (e instanceof IndexOutOfBoundsException)
						lineNumber--;
					throw new ParserException(Environment.getString("Core", PREFIX + "error.BAD_MAPPING") +
																		' ' + mapping + ' ' +
																		Environment.getString("Core",
																													PREFIX + "error.AT_LINE") +
																		' ' + lineNumber);
				}
			}
		}
		return transformedLine;
	}

	private void init() throws IOException
	{
		lineNumber = 1;
		quoteLineNumber = 0;
		records = new ArrayList<List<List<String>>>();
		table = new ArrayList<List<String>>();
		line = new ArrayList<String>();
		field = new StringBuffer();
		lastId = null;
		cancelled = false;
		if (getColumnMappingsFile() != null)
			columnMappings = (List<String>) XmlManager.getInstance().load(getColumnMappingsFile());
		// Registered for the length of the parse so that a stop event can cancel it.
		Environment.getContainer().addEventHandler(this);
		if (progress != null)
		{
			if (progress.getMax() > Integer.MIN_VALUE)
				progressStep = Math.max(1, progress.getMax() / 5);
			else
				progressStep = progress.getMax();
		}
	}

	private void cleanup()
	{
		records = null;
		table = null;
		line = null;
		field = null;
		lastId = null;
		columnMappings = null;
		cancelled = false;
		Environment.getContainer().removeEventHandler(this);
	}

	private boolean isLineBreak(char c)
	{
		return c == '\n' || c == '\r';
	}

	private boolean isSpace(char c)
	{
		// Tabs and other whitespace count, but CR and LF do not.
		return (! isLineBreak(c)) && Character.isWhitespace(c);
	}

	private String addLine() throws ParserException
	{
		List<String> transformedLine = transformLine(line, columnMappings);

		if (getIdIndex() < 0)
			table.add(transformedLine);

		else
		{
			// The id column is indexed after mappings are applied.
			if (getIdIndex() >= transformedLine.size())
				throw new ParserException(Environment.getString("Core",
																												PREFIX + "error.NO_ID_COLUMN") +
																	' ' + Environment.getString("Core",
																															PREFIX + "error.AT_LINE") +
																	' ' + lineNumber);

			String id = ObjectUtils.toString(transformedLine.get(getIdIndex()));
			// Only consecutive lines share a table, so an id that returns after a different one
			// starts a new table. lastId starts null, so the first line always opens a table.
			if (id.equals(lastId))
			{
				table.add(transformedLine);
			}
			else
			{
				// The table left open here is added by parse at end of input.
				if (!table.isEmpty())
					records.add(table);
				table = new ArrayList<List<String>>();
				table.add(transformedLine);
				lastId = id;
			}
		}
		return lastId;
	}

	/**
	 * Cancellation arrives through handle(), not here.
	 */
	public void cancel()
	{
		// do nothing
	}
}
