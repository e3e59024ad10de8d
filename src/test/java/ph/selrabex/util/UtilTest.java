/*
 * Tests for the util helpers, each building its objects fresh and checking one behaviour through
 * plain JUnit assertions. Covered are filling a mandatory bean property from a container, string
 * lookup with target substitution, save and load round trips through temporary files for the XML
 * and zip managers, and validators given one accepted and one rejected value each. The property
 * test installs its container through the static Environment.setContainer, so that state stays set
 * for anything that runs after it.
 */
package ph.selrabex.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import ph.selrabex.Environment;
import ph.selrabex.PropertyMissingException;
import ph.selrabex.container.ApplicationContainer;
import ph.selrabex.container.ComponentInfo;
import ph.selrabex.util.manager.XmlManager;
import ph.selrabex.util.manager.ZipManager;
import ph.selrabex.util.validator.DateValidator;
import ph.selrabex.util.validator.NotEmptyValidator;
import ph.selrabex.util.validator.StringValidator;
import ph.selrabex.util.validator.Validator;

public class UtilTest {

    /**
     * The bean the property check works on; reading folder back after the second check shows that
     * the check writes the container's value into it.
     */
    public static class Bean {
        private String folder;
        public String getFolder() { return folder; }
        public void setFolder(String folder) { this.folder = folder; }
    }

    @Test
    public void mandatoryPropertyIsFilledFromTheContainerOrMissing() {
        ApplicationContainer container = new ApplicationContainer(".");
        Environment.setContainer(container);
        Bean bean = new Bean();
        try {
            // No "folder" resource is set yet, so this call must throw PropertyMissingException;
            // reaching fail() means it did not.
            Environment.checkMandatoryProperty(bean, "folder");
            fail();
        } catch (PropertyMissingException expected) {
        }
        // Once the resource exists, the same call on the still empty bean succeeds and copies
        // "/tmp/in" into folder.
        container.setResource("folder", "/tmp/in");
        Environment.checkMandatoryProperty(bean, "folder");
        assertEquals("/tmp/in", bean.getFolder());
    }

    @Test
    public void stringTableReplacesTarget() {
        Map map = new HashMap();
        map.put("DELETE", "Delete ${target}?");
        StringTable table = new StringTable(map);
        // The target " a.txt " has spaces around it, but the expected text is "Delete a.txt?" and
        // not "Delete  a.txt ?", so getString must trim the target before putting it in place of
        // ${target}.
        assertEquals("Delete a.txt?", table.getString("DELETE", " a.txt "));
        try {
            // An unknown key must raise NullPointerException, and its message must name the
            // missing key.
            table.getString("NONE");
            fail();
        } catch (NullPointerException expected) {
            assertTrue(expected.getMessage().contains("NONE"));
        }
    }

    @Test
    public void xmlManagerRoundTripsBytesAndDescriptors() throws Exception {
        XmlManager manager = new XmlManager(new XmlManager.Alias("component", ComponentInfo.class.getName()));
        File file = File.createTempFile("map", ".xml");
        // The XML is parsed with the manager's own XStream, so the "component" alias given to the
        // constructor maps the root element to ComponentInfo.
        ComponentInfo info = (ComponentInfo) manager.getXStream().fromXML(
            "<component><name>Core</name><version>2.1</version><required>true</required></component>");
        Map map = new LinkedHashMap();
        // The negative byte checks that signed values survive the trip through XML.
        map.put("bytes", new byte[] { 0, 1, -2 });
        map.put("info", info);
        manager.save(file, map);
        Map back = (Map) manager.load(file);
        assertArrayEquals(new byte[] { 0, 1, -2 }, (byte[]) back.get("bytes"));
        ComponentInfo infoBack = (ComponentInfo) back.get("info");
        // Besides equals, the version text and the boolean required flag are checked one by one,
        // because both were read from element text.
        assertEquals(info, infoBack);
        assertEquals("2.1", infoBack.getVersion());
        assertTrue(infoBack.isRequired());
    }

    @Test
    public void zipManagerWritesAndReadsTheNamedEntry() throws Exception {
        File file = File.createTempFile("data", ".zip");
        ZipManager zip = new ZipManager("payload.txt");
        zip.setComments("a comment");
        zip.save(file, "hello".getBytes());
        // A new manager with the same entry name reads the bytes back, and one that names another
        // entry gets null instead of an exception.
        assertArrayEquals("hello".getBytes(), (byte[]) new ZipManager("payload.txt").load(file));
        assertNull(new ZipManager("other.txt").load(file));
        // The comment set before save becomes the archive's own comment, which
        // java.util.zip.ZipFile reads back.
        assertEquals("a comment", new java.util.zip.ZipFile(file).getComment());
    }

    @Test
    public void validatorsPassGoodAndFailBadValues() {
        StringValidator notEmpty = new StringValidator();
        // ".+?" needs at least one character, so "x" passes and "" fails.
        notEmpty.setRegex(".+?");
        DateValidator date = new DateValidator();
        // 2024 is a leap year and 2023 is not, so February 29 is valid only in the first;
        // rejecting 2023-02-29 shows the validator does not roll it over to March 1.
        date.setPattern("yyyy-MM-dd");
        // Each row holds a validator, a value it must accept and a value it must reject; the last
        // row pairs a one-element list with an empty one.
        Object[][] cases = {
            { notEmpty, "x", "" },
            { date, "2024-02-29", "2023-02-29" },
            { new NotEmptyValidator(), Arrays.asList("a"), new ArrayList() },
        };
        for (Object[] c : cases) {
            ((Validator) c[0]).validate(c[1]);
            // Any RuntimeException counts as a rejection. fail() throws AssertionError, which is
            // not a RuntimeException, so a value that wrongly passes escapes this catch and fails
            // the test.
            try {
                ((Validator) c[0]).validate(c[2]);
                fail(c[0] + " passed " + c[2]);
            } catch (RuntimeException expected) {
            }
        }
    }
}
