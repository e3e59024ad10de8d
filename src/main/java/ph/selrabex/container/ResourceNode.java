/*
 * Contract for storing and finding objects by name.
 */
package ph.selrabex.container;

public interface ResourceNode {
    Object getResource(String name);
    void setResource(String name, Object resource);
}
