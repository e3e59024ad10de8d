/*
 * Checks file export in several forms. FilesExportAction writes attachments by filename into one
 * directory, backs up a file it replaces, and names unnamed ones from type and message id.
 * FilesMultipleExportAction writes the same messages into each listed directory, where a pattern
 * marker picks a subdirectory from the filename, and it stops when cancelled. A registered
 * exporter names files from a template. The CSV formatter ends every row with a newline.
 */
package ph.net.telredex.core.action;

import static org.junit.Assert.*;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import ph.net.telredex.CoreTestSupport;
import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.core.processor.ByteArrayToFileExporter;
import ph.net.telredex.core.processor.ProcessorInfo;
import ph.net.telredex.core.processor.formatter.FlatTableToCsvFormatter;
import ph.net.telredex.core.processor.namer.TemplateBasedNamer;
import ph.net.telredex.core.util.PatternedDirectoryUtils;
import ph.selrabex.Environment;

public class FilesExportActionTest {

	@BeforeClass
	public static void setUp() throws Exception {
		CoreTestSupport.core();
	}

	/**
	 * Every message shares document id DOC7 and message id M:1, which the expected file names
	 * below rely on.
	 */
	static Message message(String type, String filename, String payload) {
		Message m = new Message();
		m.setType(new Type(type));
		m.setFilename(filename);
		m.setDocumentId("DOC7");
		m.setMessageId("M:1");
		m.setPayload(payload.getBytes());
		return m;
	}

	static String read(File dir, String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()));
	}

	@Test
	public void attachmentsExportedByNameAndExistingFileBackedUp() throws Exception {
		File dir = Files.createTempDirectory("export").toFile();
		Files.write(new File(dir, "out.txt").toPath(), "old".getBytes());
		FilesExportAction a = new FilesExportAction();
		a.setDirectory(dir.getPath());
		a.setTargetFormat("FILE");
		// The blank filename falls back to a generated name: the type name Order, the message id
		// M:1 with its colon turned into an underscore, and .dat, giving Order_M_1.dat.
		a.setMessages(Arrays.asList(message("Order/BIN/1.0", "out.txt", "new"), message("Order/BIN/1.0", " ", "unnamed")));
		a.run();
		assertEquals("new", read(dir, "out.txt"));
		assertEquals("unnamed", read(dir, "Order_M_1.dat"));
		// The replaced file is kept under a name that starts with out.txt. and ends with .bak, and
		// it holds the old content.
		String[] backups = dir.list((d, name) -> name.startsWith("out.txt.") && name.endsWith(".bak"));
		assertEquals(1, backups.length);
		assertEquals("old", read(dir, backups[0]));
	}

	@Test
	public void sameMessagesExportedToEachPatternedDirectory() throws Exception {
		File d1 = Files.createTempDirectory("multi").toFile(), d2 = Files.createTempDirectory("multi").toFile();
		FilesMultipleExportAction a = new FilesMultipleExportAction();
		a.setTargetFormat("FILE");
		a.setOverwrite(true);
		// The text after the marker is a regular expression whose group names the subdirectory, so
		// abc_1.txt goes into abc and xyz_2.txt into xyz. The second entry has no marker, so files
		// go straight into it.
		a.setDirectoryList(Arrays.asList(d1.getPath() + File.separator + PatternedDirectoryUtils.getPatternMarker() + "^([a-z]+)_", d2.getPath()));
		a.setMessages(Arrays.asList(message("Order/BIN/1.0", "abc_1.txt", "1"), message("Order/BIN/1.0", "xyz_2.txt", "2")));
		a.run();
		assertEquals("1", read(d1, "abc/abc_1.txt"));
		assertEquals("2", read(d1, "xyz/xyz_2.txt"));
		assertEquals("1", read(d2, "abc_1.txt"));
		assertEquals("2", read(d2, "xyz_2.txt"));
	}

	@Test
	public void multipleExportCancelledInTheFirstDirectoryExportsNoMore() throws Exception {
		File d1 = Files.createTempDirectory("multi").toFile(), d2 = Files.createTempDirectory("multi").toFile();
		final FilesMultipleExportAction a = new FilesMultipleExportAction();
		a.setTargetFormat("FILE");
		a.setDirectoryList(Arrays.asList(d1.getPath(), d2.getPath()));
		a.setMessages(Arrays.asList(message("Order/BIN/1.0", "1.txt", "1"), message("Order/BIN/1.0", "2.txt", "2")));
		// The handler cancels after the first message it handles, so only 1.txt reaches the first
		// directory and nothing reaches the second.
		a.setMessageHandler(m -> a.cancel());
		a.run();
		assertEquals(Arrays.asList("1.txt"), Arrays.asList(d1.list()));
		assertEquals(0, d2.list().length);
	}

	@Test
	public void registeredExporterNamesFilesByTemplate() throws Exception {
		ByteArrayToFileExporter exporter = new ByteArrayToFileExporter();
		TemplateBasedNamer namer = new TemplateBasedNamer();
		namer.setFileNameTemplate("=${documentId}.${type.name?lower_case}.csv");
		exporter.setFileNamer(namer);
		exporter.setSourceType(new Type("Inv/CSV/1.0"));
		exporter.setTargetType(new Type("Inv/CSV_FILE/1.0"));
		((Map) Environment.getContainer().getResource("processorMap")).put(new ProcessorInfo(exporter), exporter);
		File dir = Files.createTempDirectory("export").toFile();
		FilesExportAction a = new FilesExportAction();
		a.setDirectory(dir.getPath());
		// CSV_FILE selects the exporter registered above in processorMap, whose target type is
		// Inv/CSV_FILE/1.0. Its namer turns this message into DOC7.inv.csv, ignoring the message's
		// own filename.
		a.setTargetFormat("CSV_FILE");
		a.setMessages(Arrays.asList(message("Inv/CSV/1.0", "ignored.txt", "a,b")));
		a.run();
		assertEquals("a,b", read(dir, "DOC7.inv.csv"));
	}

	@Test
	public void flatTableFormattedAsCsv() throws Exception {
		StringWriter out = new StringWriter();
		// Cells are joined by commas, and every row, the last included, ends with a newline.
		new FlatTableToCsvFormatter().format(out, Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("c", "d")));
		assertEquals("a,b\nc,d\n", out.toString());
	}
}
