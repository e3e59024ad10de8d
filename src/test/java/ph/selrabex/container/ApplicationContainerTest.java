/*
 * Checks ApplicationContainer against throwaway components in a fresh temporary directory. Each
 * test writes .component folders whose descriptor names Named as the class, loads a container over
 * the folder, and reads the shared LOG. The tests cover dependency order and reverse unload, the
 * components.xml order file, a failing optional component versus a required one, and event
 * handlers that keep running after one throws.
 */
package ph.selrabex.container;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import ph.selrabex.container.event.Event;
import ph.selrabex.container.event.EventHandler;
import ph.selrabex.container.event.InfoEvent;

public class ApplicationContainerTest {

    /**
     * Static so Named instances created by the container can write to it; it outlives each test,
     * hence the clear in setUp.
     */
    static final List<String> LOG = new ArrayList<String>();

    /** A tiny component that logs its load and unload and provides the resource named like it. */
    public static class Named extends AbstractComponent {
        public void load() {
            // The component name comes from the folder: "Beta.component" gives "Beta".
            String name = getComponentRoot().getName().replace(".component", "");
            if (name.startsWith("Bad")) {
                // The bare name becomes the exception message, which the abort test expects as the
                // FatalLoadException message.
                throw new IllegalStateException(name);
            }
            LOG.add("load " + name);
            // Provides the lower-case name as a resource, e.g. "gamma" holding "Gamma";
            // dependencies refer to these resource names.
            getContainer().setResource(name.toLowerCase(), name);
        }

        public void unload() {
            LOG.add("unload " + getComponentRoot().getName().replace(".component", ""));
        }
    }

    File dir;

    @Before
    public void setUp() throws Exception {
        LOG.clear();
        // Each test gets a new directory, so folders and the order file never carry over between
        // tests.
        dir = Files.createTempDirectory("components").toFile();
    }

    /**
     * Dependencies are lower-case resource names, and each descriptor lists its own lower-case
     * name as its resource; Gamma's "beta" and "alpha" thus point at Beta and Alpha.
     */
    void component(String name, boolean required, String... dependencies) throws Exception {
        File root = new File(dir, name + ".component");
        root.mkdir();
        StringBuilder deps = new StringBuilder();
        for (String d : dependencies) {
            deps.append("<string>").append(d).append("</string>");
        }
        Files.write(new File(root, name + ".component.xml").toPath(), ("<component><name>" + name
            + "</name><label>" + name + "</label><version>1.0</version><componentClass>"
            + Named.class.getName() + "</componentClass><required>" + required + "</required>"
            + "<dependencies>" + deps + "</dependencies><resources><string>" + name.toLowerCase()
            + "</string></resources></component>").getBytes());
    }

    @Test
    public void loadsInDependencyOrderAndUnloadsInReverse() throws Exception {
        // Components are declared out of dependency order, so the expected order must come from
        // the dependencies.
        component("Gamma", true, "beta", "alpha");
        component("Beta", true, "alpha");
        component("Alpha", true);
        ApplicationContainer container = new ApplicationContainer(dir.getPath());
        container.load();
        assertEquals(Arrays.asList("load Alpha", "load Beta", "load Gamma"), LOG);
        assertEquals("Gamma", container.getResource("gamma"));
        File root = ((Component) container.getComponentMap().values().iterator().next()).getComponentRoot();
        assertEquals(dir, root.getParentFile());
        // Loading writes the order file next to the component folders.
        assertTrue(new File(dir, "components.xml").exists());
        LOG.clear();
        container.unload();
        assertEquals(Arrays.asList("unload Gamma", "unload Beta", "unload Alpha"), LOG);
    }

    @Test
    public void orderFileIsHonouredOnTheNextLoad() throws Exception {
        component("Alpha", true);
        component("Beta", true);
        new ApplicationContainer(dir.getPath()).load();
        String saved = new String(Files.readAllBytes(new File(dir, "components.xml").toPath()));
        // swap the two entries in the order file: the next load follows the file
        int a = saved.indexOf("<component>"), b = saved.indexOf("<component>", a + 1), end = saved.lastIndexOf("</list>");
        String swapped = saved.substring(0, a) + saved.substring(b, end) + saved.substring(a, b) + saved.substring(end);
        Files.write(new File(dir, "components.xml").toPath(), swapped.getBytes());
        LOG.clear();
        new ApplicationContainer(dir.getPath()).load();
        List<String> expected = new ArrayList<String>(LOG);
        assertEquals(2, expected.size());
        // substring(5) strips "load ", and the two names must appear in swapped in the order they
        // were loaded.
        assertTrue(swapped.indexOf(expected.get(0).substring(5)) < swapped.indexOf(expected.get(1).substring(5)));
        // the file keeps one entry per component
        String again = new String(Files.readAllBytes(new File(dir, "components.xml").toPath()));
        // Splitting on the entry tag and subtracting one counts entries, so a reload must not
        // append duplicates.
        assertEquals(2, again.split("<component>").length - 1);
    }

    @Test
    public void optionalFailureIsSkippedRequiredFailureAborts() throws Exception {
        component("Alpha", true);
        component("BadOptional", false);
        // BadOptional throws on load, but because it is not required the load goes on with only
        // Alpha.
        new ApplicationContainer(dir.getPath()).load();
        assertEquals(Arrays.asList("load Alpha"), LOG);

        // The same directory still holds Alpha and BadOptional; the added required failure aborts
        // the whole load.
        component("BadRequired", true);
        try {
            new ApplicationContainer(dir.getPath()).load();
            fail();
        } catch (FatalLoadException expected) {
            assertEquals("BadRequired", expected.getMessage());
        }
    }

    @Test
    public void eventHandlersRunInOrderEvenWhenOneThrows() {
        ApplicationContainer container = new ApplicationContainer(dir.getPath());
        final List<String> seen = new ArrayList<String>();
        container.addEventHandler(new EventHandler() {
            public void handle(Event event) {
                seen.add("first " + event);
                throw new RuntimeException("handler failure");
            }
        });
        container.addEventHandler(new EventHandler() {
            public void handle(Event event) {
                seen.add("second " + event);
            }
        });
        // The asserted strings show that the InfoEvent prints as its text, and that the second
        // handler still runs after the first one throws.
        container.raiseEvent(new InfoEvent(this, "hello"));
        assertEquals(Arrays.asList("first hello", "second hello"), seen);
    }
}
