/*
 * Drives the replicate-settings command through its dialog with steps registered by when(), then
 * checks the message it stores and applies that message's zip as a patch the way the receiving
 * side would. The component folder made in setUpClass holds one settings file and one other file,
 * and only the settings file may reach the zip. The second test presses OK with missing choices
 * and checks both refusals and that nothing is stored.
 */
package ph.net.telredex.replicatesettings;

import static org.junit.Assert.*;
import static ph.net.telredex.store.gui.GuiSupport.*;
import static ph.net.telredex.task.TaskTestSupport.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

import ph.net.telredex.Type;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.store.MessageRecord;
import ph.net.telredex.store.MessageStatus;
import ph.net.telredex.store.Search;
import ph.net.telredex.store.gui.GuiSupport;
import ph.selrabex.Environment;
import ph.selrabex.patcher.Patch;
import ph.selrabex.patcher.Patcher;

/**
 * Replicate settings: the chosen components' settings, zipped as a patch, become one PREPARED
 * Outbox message per chosen recipient, which the recipient's install step applies.
 */
public class ReplicateSettingsTest {

	/**
	 * Texts of the summary dialog's labels, shown as the failure message when the stored count is
	 * wrong.
	 */
	static final List<String> summary = new ArrayList<String>();
	/**
	 * Stored messages are searched by this type's string form.
	 */
	static final Type TYPE = new Type("SETTINGS/ZIP/1.0");

	@BeforeClass
	public static void setUpClass() throws Exception {
		ph.net.telredex.task.TaskTestSupport.load();
		// The folder name carries RUN so each run gets its own; a.conf holds RUN too, so its
		// content can be told apart from the partner's copy later.
		File c = new File(GuiSupport.base, "Mapping" + RUN + ".component");
		FileUtils.writeStringToFile(new File(c, "a.conf"), "alpha " + RUN, "UTF-8");
		// This file must stay out of the zip, as the entry count of two shows.
		FileUtils.writeStringToFile(new File(c, "notes.txt"), "not a setting", "UTF-8");
	}

	static void runCommand() throws Throwable {
		// The command comes from its XML and gets the ReplicateSettings string table before run().
		Command cmd = GuiUtils.loadCommand("importSettingsCommand.xml");
		cmd.setStringTable(Environment.getStringTable("ReplicateSettings"));
		cmd.run();
		check();
	}

	/**
	 * Filters on both type and file name, so only this run's zip is found.
	 */
	static List stored(String name) {
		return store.search().addFilter(Search.TYPE, Search.EQ, TYPE.toString()).addFilter(Search.FILENAME, Search.EQ, name).getResults();
	}

	/** Presses OK on the summary dialog of this title once it shows. */
	static void closeSummary(final String title) {
		poll(new Runnable() {
			public void run() {
				// The dialog counts as shown once a visible, undisposed shell has this title and a
				// default button.
				for (Shell s : display.getShells())
					if (!s.isDisposed() && s.isVisible() && title.equals(s.getText()) && s.getDefaultButton() != null) {
						for (org.eclipse.swt.widgets.Label lb : find(s, org.eclipse.swt.widgets.Label.class))
							summary.add(lb.getText());
						// Returning ends the polling; otherwise the runnable schedules itself
						// again.
						press(s, "OK");
						return;
					}
				poll(this);
			}
		});
	}

	@Test
	public void chosenComponentsGoZippedToEachRecipientInThePreparedOutbox() throws Throwable {
		when("ImportSettingsDialog.DIALOG", new Step() {
			public void run(DialogPanel p) {
				assertTrue(java.util.Arrays.asList(((ph.net.telredex.client.gui.template.ListLookupField) p.getField("ImportSettingsDialog.COMPONENT")).getItems())
					.contains("Mapping" + RUN + ".component"));
				// Chooses the test component, one recipient, and the name that becomes the zip's
				// file name and the patch's short description.
				p.getField("ImportSettingsDialog.COMPONENT").setValue(new String[] { "Mapping" + RUN + ".component" });
				p.getField("ImportSettingsDialog.RECIPIENT").setValue(new String[] { "Acme" });
				p.getField("ImportSettingsDialog.NAME").setValue("mapping" + RUN);
				p.getField("ImportSettingsDialog.DESCRIPTION").setValue("DESADV mappings");
				// Armed before OK, since the summary appears after it.
				closeSummary("Replicate Settings");
				ok(p);
			}
		});
		runCommand();
		List l = stored("mapping" + RUN + ".zip");
		// One PREPARED message in folder 1, addressed to PARTNER, for the one chosen recipient.
		assertEquals(summary.toString(), 1, l.size());
		MessageRecord r = (MessageRecord) l.get(0);
		assertEquals(PARTNER, r.getRecipient());
		assertEquals(MessageStatus.PREPARED, r.getStatus());
		assertEquals(1, r.getFolder());
		Map<String, String> entries = new HashMap<String, String>();
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream((byte[]) r.getPayload()));
		// Reads each entry in full as UTF-8 text, keyed by its path in the zip.
		for (ZipEntry e; (e = zip.getNextEntry()) != null;)
			entries.put(e.getName(), IOUtils.toString(zip, "UTF-8"));
		assertTrue(entries.get("patch.xml").contains("common-patch.xml"));
		assertEquals("alpha " + RUN, entries.get("Mapping" + RUN + ".component/a.conf"));
		assertEquals(2, entries.size());

		// the partner's install step (working directory = its install folder) applies the zip as a patch
		FileUtils.deleteDirectory(new File("components/Patcher"));
		// The zip's patch.xml refers to common-patch.xml, so a fresh Patcher folder gets that file
		// from the source tree; basedir defaults to "..".
		FileUtils.copyFileToDirectory(new File(System.getProperty("basedir", ".."), "src/main/component/Patcher/common-patch.xml"),
			new File("components/Patcher"));
		File conf = new File("components/Mapping" + RUN + ".component/a.conf");
		// The partner's differing content must be replaced by the patch.
		FileUtils.writeStringToFile(conf, "partner's own", "UTF-8");
		File file = new File(Patcher.getInstance().getLocalPatchDir(), r.getFilename());
		FileUtils.writeByteArrayToFile(file, (byte[]) r.getPayload());
		Patch patch = new Patch(file);
		assertEquals("mapping" + RUN, patch.getShortDescription());
		patch.setStatus("FOR INSTALL");
		Patcher.getInstance().updateLocalPatchList(java.util.Collections.singletonList(patch));
		// Patcher.main applies the patches queued FOR INSTALL.
		Patcher.main(new String[0]);
		assertEquals(java.util.Collections.singletonList(patch), Patcher.getInstance().getAppliedPatches());
		assertEquals("alpha " + RUN, FileUtils.readFileToString(conf, "UTF-8"));
	}

	@Test
	public void noComponentOrRecipientChosenIsRefusedAndNothingStored() throws Throwable {
		final List<String> errors = new ArrayList<String>();
		when("ImportSettingsDialog.DIALOG", new Step() {
			public void run(DialogPanel p) {
				// OK with only a name set is refused with an error naming Components.
				p.getField("ImportSettingsDialog.NAME").setValue("none" + RUN);
				answer(SWT.OK, errors);
				ok(p);
				// With a component but still no recipient, the second error names Recipients.
				p.getField("ImportSettingsDialog.COMPONENT").setValue(new String[] { "Mapping" + RUN + ".component" });
				answer(SWT.OK, errors);
				ok(p);
				// After both refusals the dialog is still open; Cancel closes it.
				assertNotNull(panel("ImportSettingsDialog.DIALOG"));
				press(shell(p), "Cancel");
			}
		});
		runCommand();
		assertEquals(2, errors.size());
		assertTrue(errors.get(0), errors.get(0).contains("Components"));
		assertTrue(errors.get(1), errors.get(1).contains("Recipients"));
		// Nothing was stored under this run's name.
		assertTrue(stored("none" + RUN + ".zip").isEmpty());
	}
}
