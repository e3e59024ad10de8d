/*
 * Read-only descriptor that exposes only getters. Nothing in the class sets its fields, so they
 * stay null or false unless filled by reflection or deserialization. Identity rests on the name
 * alone, while toString prefers the label.
 */
package ph.selrabex.container;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * A <code>ComponentInfo</code> describes a component: it is read from the
 * component's descriptor (XML element <code>component</code>) and is the entry
 * of the container's order file. Two descriptors are equal when their names are.
 */
public class ComponentInfo implements Serializable {

    // Local data
    private String name;
    private String label;
    private String version;
    private String componentClass;
    private boolean required;
    private List dependencies;
    private List resources;

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getVersion() {
        return version;
    }

    public String getComponentClass() {
        return componentClass;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * Gets the names of the resources this component needs before it loads.
     * @return	a <code>Collection</code> of resource names, or <code>null</code>.
     */
    public Collection getDependencies() {
        // Returns the held list itself, so a caller that changes it changes this descriptor.
        return dependencies;
    }

    /**
     * Gets the names of the resources this component provides.
     * @return	a <code>Collection</code> of resource names, or <code>null</code>.
     */
    public Collection getResources() {
        return resources;
    }

    public boolean equals(Object o) {
        // Label, version and the other fields play no part, so two descriptors with the same name
        // but different versions are equal; a null name equals nothing.
        return o instanceof ComponentInfo && name != null && name.equals(((ComponentInfo) o).name);
    }

    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    public String toString() {
        // The label wins over the name, and the version is appended even when null, e.g. label
        // "Core" with no version gives "Core null".
        return (label == null ? name : label) + " " + version;
    }
}
