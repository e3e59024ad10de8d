/*
 * Finds subdirectories ending in .component, puts their jars and the directories on the class
 * path, and creates each component from its descriptor. load builds the run order from the saved
 * order file plus new components whose required resources are available, saves that order, then
 * calls load and postLoad on each component in turn. unload walks the same list backwards. The
 * protected hooks let subclasses observe each step.
 */
package ph.selrabex.container;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;

import ph.selrabex.util.ClassPath;
import ph.selrabex.util.manager.Manager;
import ph.selrabex.util.manager.XmlManager;

/**
 * An implementation of the Container interface for running an Application.
 *
 */
public class ApplicationContainer extends AbstractContainer {
    private static final String JAR_EXT = ".jar";
    private static final String COMPONENT_EXT = ".component";
    private static final String COMPONENT_INFO_EXT = ".xml";
    /**
     * The order file lives inside the components directory, holds ComponentInfo entries and is
     * rewritten on every load.
     */
    private static final String ORDER_FILE = "components.xml";

    /**
     * Maps the XML element name component to ComponentInfo for both descriptors and the order
     * file.
     */
    private static final Manager MANAGER = new XmlManager(new XmlManager.Alias("component", "ph.selrabex.container.ComponentInfo"));

    //Components directory
    private final String dir;

    /**
     * ComponentInfo entries in run order; it is set by load, and unload relies on it.
     */
    private List order;

    public ApplicationContainer(String dir) {
        this.dir = dir;
        setComponentRoot(new File(dir));
    }

    public void load() throws RuntimeException, FatalLoadException {
        try {
           // read the order file
           File orderFile = new File(getComponentsPath(), ORDER_FILE);
           if (orderFile.exists()) {
              order = (List)MANAGER.load(orderFile);
           } else {
              order = new ArrayList();
           }

           // setup resources
           Collection resources = new HashSet();
           // Names already held by this container count as available resources, so dependencies on
           // them are met from the start.
           resources.addAll(getResourceMap().keySet());

           // new components not in the order file
           Collection newComponents = new LinkedHashSet();

           // get files and add to classpath
           Collection files = Arrays.asList(new File(getComponentsPath()).listFiles(new FilenameFilter() {
               // The filter also adds each accepted directory's jar files to the class path,
               // before any component class is loaded.
               public boolean accept(File dir, String name) {
                  boolean accepted = name.endsWith(COMPONENT_EXT);
                  if (accepted) {
                     File component = new File(dir, name);
                     String[] jars = component.list();
                     for (int i=0; i<jars.length; i++) {
                        if (jars[i].endsWith(JAR_EXT)) {
                           ClassPath.addFile(new File(component, jars[i]));
                        }
                     }
                  }
                  return accepted;
               }
           }));

           ComponentInfo info;
           Component component;

           // instantiate components
           File file;

           Iterator itr = files.iterator();
           while (itr.hasNext()) {
              file = (File)itr.next();
              try {
                 ClassPath.addFile(file);
                 info = (ComponentInfo)MANAGER.load(file.getName() + COMPONENT_INFO_EXT);
                 component = (Component)Class.forName(info.getComponentClass()).newInstance();

                 component.setContainer(this);
                 component.setComponentRoot(file);

                 // map loaded into container
                 getComponentMap().put(info, component);

                 // add to load order list
                 int index = order.indexOf(info);
                 // Matching uses ComponentInfo equality. A component already in the order file
                 // keeps its position, its saved entry is replaced by the fresh descriptor, and
                 // its resources become available at once.
                 if (index != -1) {
                    if (info.getResources() != null) {
                       resources.addAll(info.getResources());
                    }
                    // update component info in order list
                    order.set(index, info);
                 } else {
                    // Components not in the order file wait until their dependencies are met.
                    newComponents.add(info);
                 }
              } catch (Exception e) {
                 // A component whose descriptor or class fails to load is reported and skipped, so
                 // it is absent from the component map.
                 System.err.println(file.getAbsolutePath());
                 e.printStackTrace();
              }
           }

           // add new components to the loading list
           int lastCount = -1;
           // Passes repeat until one adds nothing; lastCount starts at -1 to force the first pass.
           // Example: new A needs resource r, which new B provides, and A is listed first. Pass
           // one adds B, pass two adds A, and pass three moves nothing, so the loop ends.
           while (lastCount != newComponents.size()) {
              lastCount = newComponents.size();
              itr = newComponents.iterator();
              while (itr.hasNext()) {
                 info = (ComponentInfo)itr.next();
                 if (info.getDependencies() == null || resources.containsAll(info.getDependencies())) {
                    if (info.getResources() != null) {
                       resources.addAll(info.getResources());
                    }
                    // Appending only after the providers are added keeps the saved order
                    // dependency-correct. Components still unmet are left out of the saved file
                    // but appended to the in-memory list.
                    order.add(info);
                    itr.remove();
                 }
              }
           }

           // update order file
           MANAGER.save(new File(getComponentsPath(), ORDER_FILE), order);

           // append the remaining components
           order.addAll(newComponents);

           // execute load phase for all components
           // [ordered]
           itr = order.iterator();
           while (itr.hasNext()) {
              info = (ComponentInfo)itr.next();
              componentLoading(info);
              try {
                  ((Component)getComponentMap().get(info)).load();
                  componentLoaded(info);
              } catch (FatalLoadException e) {
                  componentLoadFailed(info, e);
                  // A FatalLoadException stops loading at once, so later components are never
                  // loaded.
                  throw e;
              } catch (RuntimeException e) {
                  componentLoadFailed(info, e);
                  // Other runtime failures stop loading only for required components; optional
                  // ones are skipped.
                  if (info.isRequired()) {
                      throw new FatalLoadException(e.getMessage(), e);
                  }
              }
           }

           // execute post-load for all components
           // [ordered]
           itr = order.iterator();
           // postLoad runs only after every component has loaded, and the same failure rules
           // apply.
           while (itr.hasNext()) {
              info = (ComponentInfo)itr.next();
              try {
                  Component c = ((Component)getComponentMap().get(info));
                  if (c instanceof PostLoadComponent) {
                     ((PostLoadComponent)c).postLoad();
                  }
              } catch (FatalLoadException e) {
                  componentLoadFailed(info, e);
                  throw e;
              } catch (RuntimeException e) {
                  componentLoadFailed(info, e);
                  if (info.isRequired()) {
                      throw new FatalLoadException(e.getMessage(), e);
                  }
              }
           }
        } catch (FatalLoadException e) {
           // Fatal errors pass through unchanged; any other exception, such as one from reading or
           // saving the order file, is wrapped as fatal.
           throw e;
        } catch (Exception e) {
           throw new FatalLoadException(e.getMessage(), e);
        }
    }

    public void unload() throws RuntimeException {
        ComponentInfo info;
        // unload components in reverse order
        ListIterator itr = new ArrayList(order).listIterator(order.size());
        while (itr.hasPrevious()) {
           info = (ComponentInfo)itr.previous();
           componentUnloading(info);
           try {
              ((Component)getComponentMap().get(info)).unload();
              componentUnloaded(info);
           } catch (RuntimeException e) {
               componentUnloadFailed(info, e);
           }
        }
    }

    /**
     * No-op hooks for subclasses.
     */
    protected void componentLoading(ComponentInfo info) {}
    protected void componentLoaded(ComponentInfo info) {}
    protected void componentLoadFailed(ComponentInfo info, Throwable error) {}

    protected void componentUnloading(ComponentInfo info) {}
    protected void componentUnloaded(ComponentInfo info) {}
    protected void componentUnloadFailed(ComponentInfo info, Throwable error) {}

    /**
     * Overriding this moves the scanned directory and the order file, but not the component root
     * set in the constructor.
     */
    protected String getComponentsPath() {
        return dir;
    }
}
