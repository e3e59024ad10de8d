/*
 * Treats the first slash in a name as a path step into a child ResourceNode.
 */
package ph.selrabex.container;

/**
 * Resolves names of the form "child/rest" through nested resource nodes.
 */
public class TreeResourceNode extends FlatResourceNode {

    public Object getResource(String name) {
        // Example: a/b/c splits into a and b/c. If a holds a ResourceNode, b/c is resolved there;
        // otherwise a/b/c is looked up here.
        String[] strings = name.split("/", 2);

        if (strings.length == 2) {
            Object o = super.getResource(strings[0]);
            if (o != null && o instanceof ResourceNode) {
               return ((ResourceNode)o).getResource(strings[1]);
            }
        }
        return super.getResource(name);
    }

    public void setResource(String name, Object resource) {
        String[] strings = name.split("/", 2);
        if (strings.length == 2) {
            Object o = super.getResource(strings[0]);
            if (o != null && o instanceof ResourceNode) {
               ((ResourceNode)o).setResource(strings[1], resource);
               return;
            }
        }
        super.setResource(name, resource);
    }
}
