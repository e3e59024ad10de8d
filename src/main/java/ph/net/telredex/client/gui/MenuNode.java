package ph.net.telredex.client.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import ph.net.telredex.client.gui.template.Command;
import ph.selrabex.Environment;
import ph.selrabex.container.TreeResourceNode;

/**
 * A convenience object to maintain resources in a named heirarchichal structure.
 */
public class MenuNode extends TreeResourceNode {

    /**
     * Lists the items stored directly in this node table.
     * @return A non-<code>null</code> list of {@link Map.Entry}s of contained items.
     */
    public List listMenuItems() {
        return new ArrayList(this.getResourceMap().entrySet());
    }

    /**
     * Inserts a command into this node using the command's full command path.
     * This assumes that the insertion will result to commands.
     * @param command A non-<code>null</code> {@link Command}.
     */
    public void insertMenuItem(final Command command) {
        this.insertMenuItem(command.getFullCommandPath(), command);
    }

    /**
     * Inserts an item into the menu node.
     * @param name A non-<code>null</code> name to associate the item.
     * @param item A non-<code>null</code> item to map.
     */
    public void insertMenuItem(final String name, final Object item) {
        // fully qualify the name
        String names[] = name.split("/");
        // A slash path such as "File/Open" is split: the first segment must already name a child
        // MenuNode, and the rest is inserted into that child recursively.
        if (names.length > 1) {
            MenuNode node = (MenuNode)this.getResource(names[0]);
            if (node == null) {
                // A missing intermediate node is reported as an exception and is never created. A
                // segment that maps to something other than a MenuNode fails the cast above
                // instead.
                throw new NullPointerException(
                        Environment.getString(
                            "Gui", "MenuNode.NODE_NOT_FOUND", names[0]));
            }

            //get the new name
            String newnames[] = new String[names.length - 1];
            System.arraycopy(names, 1, newnames, 0, names.length - 1);
            node.insertMenuItem(StringUtils.join(newnames, "/"), item);

        } else if (item instanceof Command) {

            // make sure we re-order the map such as the commands are sorted by position
            Map map = new LinkedHashMap();
            Command cmd = (Command)item;
            for (Iterator itr = this.getResourceMap().entrySet().iterator();
                    itr.hasNext(); ) {
                Map.Entry entry = (Map.Entry)itr.next();
                if (entry.getValue() instanceof Command) {
                    if (((Command)entry.getValue()).getPosition() > cmd.getPosition()) {
                        // Only the first put fixes the key's place, because later puts of an
                        // existing key do not move it in a LinkedHashMap. So the command lands
                        // just before the first command with a larger position. Example: positions
                        // 1,3,5 plus a new 4 gives 1,3,4,5.
                        map.put(names[0], item);
                    }
                }
                map.put(entry.getKey(), entry.getValue());
            }
            // No larger position was found, or the node was empty, so the command goes last.
            if (!map.containsKey(names[0])) {
                map.put(names[0], item);
            }
            // The rebuilt map replaces the old one as a whole, so its insertion order is the menu
            // order.
            this.setResourceMap(map);

        } else {
            // Non-command items are stored without ordering.
            this.getResourceMap().put(names[0], item);
        }
    }

    /**
     * Retrieves a menu item using a full path name.
     * @param name A non-<code>null</code> fully qualified name.
     * @return The stored menu item, <code>null</code>, otherwise.
     */
    public Object getMenuItem(final String name) {
        String names[] = name.split("/");
        Object target = null;
        if (names.length > 1) {
            // A missing intermediate segment gives null here, unlike insertMenuItem, which throws.
            if (!this.getResourceMap().containsKey(names[0])) {
                return null;
            }
            // get the new name
            String newnames[] = new String[names.length - 1];
            System.arraycopy(names, 1, newnames, 0, names.length - 1);
            MenuNode t = (MenuNode)this.getResource(names[0]);
            target = t.getMenuItem(StringUtils.join(newnames, "/"));
        } else {
            target = this.getResourceMap().get(name);
        }
        return target;
    }

    /**
     * Fully lists all the menu items and their parent path.
     * @return a non-<code>null</code> list.
     */
    public List listAllMenuItems() {
        // A HashMap is used, so the order of the returned entries is unspecified.
        Map map = new HashMap();
        this.listAllMenuItems(map, null, this);
        return new ArrayList(map.entrySet());
    }

    /**
     * private helper method to recursively list all menu items in this tree.
     * @param map A cumulative map to gather all menu items.
     * @param item The current item path.
     * @param node the current menu node to traverse.
     */
    private void listAllMenuItems(final Map map, final String item, final MenuNode node) {
        Map.Entry e;
        for (Iterator itr = node.listMenuItems().iterator(); itr.hasNext(); ) {
            e = (Map.Entry)itr.next();
            // Keys are slash-joined paths relative to this node, e.g. "File/Open", with no leading
            // slash at the top level. Nodes are listed as well as their contents.
            String key = (item == null ? "" : item + "/") + (String)e.getKey();
            map.put(key, e.getValue());
            if (e.getValue() instanceof MenuNode) {
                this.listAllMenuItems(map, key, (MenuNode)e.getValue());
            }
        }
    }
}
