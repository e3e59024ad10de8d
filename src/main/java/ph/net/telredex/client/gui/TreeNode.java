/*
 * Stores values in a tree keyed by slash-separated paths such as "a/b/c", each level being a child
 * TreeNode in the inherited resource map. Insert, remove and find split off the first segment,
 * descend into that child and recurse on the rest of the path joined back with slashes.
 */
package ph.net.telredex.client.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

import ph.selrabex.container.TreeResourceNode;

public class TreeNode extends TreeResourceNode {
   private Object value;
   
   public List listTreeItem () {
      // Copied into a TreeMap so entries come back sorted by key; the returned list is a snapshot.
      SortedMap m = new TreeMap(getResourceMap());
      return new ArrayList(m.entrySet());
   }
   
   public void insertTreeItem (String label, Object item) {
      String path[] = label.split("/");
      TreeNode node = null;
      if (path.length > 1) {
         // Missing intermediate nodes are created with no value, so inserting "a/b" into an empty
         // tree leaves a node "a" whose value is null.
         if (getResourceMap().containsKey(path[0])) 
            node = (TreeNode) getResourceMap().get(path[0]);
         else {
            node = new TreeNode();
            getResourceMap().put(path[0], node);
         }
         String[] s = new String[path.length - 1];
         System.arraycopy(path, 1, s, 0, path.length - 1);
         node.insertTreeItem(StringUtils.join(s, "/"), item);
      } else {
         // A new node always replaces whatever was stored under the last segment, so inserting "a"
         // after "a/b" drops the child "b".
         node = new TreeNode();
         node.setValue(item);
         getResourceMap().put(label, node);
      }
   }
   
   public void removeTreeItem (String label) {
      String path[] = label.split("/");
      TreeNode node = null;
      if (path.length > 1) {
         // A missing intermediate segment makes the removal a no-op.
         if (!getResourceMap().containsKey(path[0])) return;
         String[] s = new String[path.length - 1];
         System.arraycopy(path, 1, s, 0, path.length - 1);
         node = (TreeNode) getResource(path[0]);
         node.removeTreeItem(StringUtils.join(s, "/"));
      } else
         getResourceMap().remove(label);
   }
   
   public TreeNode findTreeItem (String label) {
      String path[] = label.split("/");
      TreeNode target = null;
      if (path.length > 1) {
         // Returns null as soon as a segment is missing.
         if (!getResourceMap().containsKey(path[0])) return null;
         String[] s = new String[path.length - 1];
         System.arraycopy(path, 1, s, 0, path.length - 1);
         TreeNode t = (TreeNode) getResource(path[0]);
         target = t.findTreeItem(StringUtils.join(s, "/"));
      } else 
         target = (TreeNode) getResourceMap().get(label);
      
      return target;
   }
   
   public List listAllTreeItems () {
      // Keys are full paths and values are node values, root excluded, in no set order; for the
      // "a/b" example the result maps "a" to null and "a/b" to the item.
      Map map = new HashMap();
      listAllTreeItems(map, null, this);
      return new ArrayList(map.entrySet());
   }

   public Object getValue () {
      return value;
   }

   public void setValue (Object value) {
      this.value = value;
   }
   
   private void listAllTreeItems (Map map, String item, TreeNode treeNode) {
      Iterator itr = treeNode.listTreeItem().iterator();
      while (itr.hasNext()) {
         Map.Entry e = (Map.Entry) itr.next();
         listAllTreeItems(map, (item == null ? "" : item + "/") + (String) e.getKey(), (TreeNode) e.getValue());
      }
      // item is null only for the starting node, which is therefore not added.
      if (item != null) map.put(item, treeNode.getValue());
   }
}
