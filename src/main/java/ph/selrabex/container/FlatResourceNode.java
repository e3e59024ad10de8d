/*
 * Stores named resources in a synchronized, insertion-ordered map. Setting null removes the name,
 * so absent and removed names both return null.
 */
package ph.selrabex.container;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class FlatResourceNode implements ResourceNode {
    private Map resourceMap = Collections.synchronizedMap(new LinkedHashMap());

    public Object getResource(String name) {
        return resourceMap.get(name);
    }

    public void setResource(String name, Object resource) {
        if (resource == null) {
            resourceMap.remove(name);
        } else {
            resourceMap.put(name, resource);
        }
    }

    protected Map getResourceMap() {
        return resourceMap;
    }

    protected void setResourceMap(Map resourceMap) {
        this.resourceMap = resourceMap;
    }
}
