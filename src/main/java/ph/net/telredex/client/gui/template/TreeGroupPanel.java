/*
 * Shows a tree on the left and a stacked content area on the right, where choosing a tree item
 * draws that item's panel in the content area. drawControl builds the widgets and the selection
 * listener, while addTreeNode and setTreeNode fill the TreeNode model that refresh draws into the
 * tree. Before the user leaves an item, its panel is validated and its value is cached in valueMap
 * under the item's path. validate() then merges these cached values with the existing value map
 * into one map keyed by path. drawControl must run before validate or selection handling, since it
 * creates tree and valueMap.
 */
package ph.net.telredex.client.gui.template;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.TreeNode;

public class TreeGroupPanel extends GroupPanel {

    protected transient Composite stackPanel;
    protected transient Tree      tree;
    /**
     * Path of the item whose panel is shown now. It is validated before any other item may be
     * shown.
     */
    protected transient String    lastItemSelected;
    /**
     * Values taken from each panel after it passed validation, keyed by item path. These take
     * precedence over entries in getValue().
     */
    protected transient Map       valueMap;
    /**
     * When true, a first TextField child of a shown panel is disabled.
     */
    protected boolean             unique;
    private transient TreeNode    treeNode;

    @Override
    public void drawControl(Composite composite) {
        Composite c = new Composite(composite, SWT.NONE);
        c.setLayout(new FormLayout());
        // A height of 0 means unset, so the panel falls back to 200 pixels.
        c.setLayoutData(GuiUtils.createFormData(new FormAttachment(0), new FormAttachment(0,
                (getHeight() == 0) ? 200 : getHeight()), new FormAttachment(0),
                new FormAttachment(100)));
        stackPanel = new Composite(c, SWT.NONE);
        stackPanel.setLayout(new StackLayout());

        tree = new Tree(c, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);

        Listener changePanelListener = new Listener() {

            public void handleEvent(Event event) {
                // The key listener calls this with a null event, so the handler reads only the
                // tree's current selection.
                if (tree.getSelectionCount() <= 0) {
                    return;
                }
                TreeItem item = tree.getSelection()[0];
                if (item != null) {
                    if (lastItemSelected != null) {
                        try {
                            // The previous panel must pass validation before its composite is
                            // disposed; otherwise its edits would be lost without being cached.
                            validate(lastItemSelected);
                            if (((StackLayout) stackPanel.getLayout()).topControl != null) {
                                ((StackLayout) stackPanel.getLayout()).topControl.dispose();
                            }
                        }
                        catch (FieldException ex) {
                            // keep the invalid item selected
                            GuiUtils.raiseErrorEvent(
                                    getTreeNode().findTreeItem(lastItemSelected).getValue(),
                                    ex.getLocalizedMessage(), ex);
                            // Validation failed, so selection snaps back to the invalid item and
                            // its panel stays on top.
                            tree.setSelection(new TreeItem[] { GuiUtils.findTreeItem(tree.getItems(),
                                    lastItemSelected) });
                            return;
                        }
                    }

                    Panel p = (Panel) item.getData();
                    String id = GuiUtils.getTreeItemPath(item.getText(), item.getParentItem());
                    if (p != null) {
                        // The panel gets a shallow copy of the cached or stored value for this
                        // path.
                        p.setValue(getValue(id));
                        setActivePanel(p);
                    }
                    lastItemSelected = GuiUtils.getTreeItemPath(item.getText(),
                            item.getParentItem());
                }
            }

        };

        KeyListener keyChangePanelListener = new KeyAdapter() {

            public void keyReleased(KeyEvent event) {
                if (event.keyCode == SWT.ARROW_DOWN || event.keyCode == SWT.ARROW_UP) {
                    // Arrow keys change the selection without a MouseDown, so the same handler
                    // runs on key release to keep the panel in step.
                    changePanelListener.handleEvent(null);
                }
            }

        };

        tree.addListener(SWT.MouseDown, changePanelListener);
        tree.addKeyListener(keyChangePanelListener);

        // The tree takes the left 30% of the width. It moves down 13 pixels when the border and
        // toggle are both shown.
        tree.setLayoutData(GuiUtils.createFormData(new FormAttachment(0, (isBordered() && isToggleShown()) ? 13 : 0), new FormAttachment(100), new FormAttachment(0), new FormAttachment(30)));
        stackPanel.setLayoutData(GuiUtils.createFormData(new FormAttachment(0), new FormAttachment(100), new FormAttachment(
                tree, 5), new FormAttachment(100)));

        setWidget(c);
        
        valueMap = new HashMap();
    }

    /**
     * Creates the model on first use, so labels can be added before any tree is set.
     */
    public void addTreeNode(String label, Panel panel) {
        if (treeNode == null) {
            treeNode = new TreeNode();
        }
        getTreeNode().insertTreeItem(label, panel);
    }

    /**
     * Disposes the node's panel before removing the node, since nothing else holds it afterwards.
     */
    public void removeTreeNode(String label) {
        ((Panel) getTreeNode().findTreeItem(label).getValue()).dispose();
        getTreeNode().removeTreeItem(label);
    }

    @Override
    public void validate() throws FieldException {
        Map map = new HashMap();

        if (lastItemSelected != null) {
            validate(lastItemSelected);
        }
        
        // For each item, the cached valueMap entry wins; otherwise the existing entry from
        // getValue() is kept. Items with neither are left out of the result.
        Iterator itr = getTreeNode().listAllTreeItems().iterator();
        while(itr.hasNext()) {
            Map.Entry e = (Map.Entry) itr.next();
            if (valueMap.containsKey(e.getKey())) {
                map.put(e.getKey(), valueMap.get(e.getKey()));
            } else {
                Map m = (Map) ((Map) getValue()).get(e.getKey());
                if (m != null) {
                    map.put(e.getKey(), m);
                } else {
                    map.remove(e.getKey());
                }
            }
        }
        setValue(map);     
    }

    @Override
    public void refresh() {
        // With no model set, the tree is left as it is.
        if (getTreeNode() != null) {
            tree.removeAll();
            GuiUtils.drawTree(tree, getTreeNode(), null);
        }
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }
    
    public boolean isUnique() {
        return unique;
    }

    public TreeNode getTreeNode() {
        return treeNode;
    }

    public void setTreeNode(TreeNode treeNode) {
        this.treeNode = treeNode;
        // Before drawControl, or after disposal, the model is only stored; it is drawn later by
        // refresh.
        if ((getWidget() != null) && (!getWidget().isDisposed())) {
            refresh();
        }
    }

    protected void setActivePanel(Panel p) {
        // A new host composite is made on each switch; the change listener disposes the old one
        // after validation.
        Composite c = new Composite(stackPanel, SWT.NONE);
        c.setLayout(new FillLayout());
        if (p != null) {
            if (p.getStringTable() == null) {
                p.setStringTable(getStringTable());
            }
            p.draw(c);
            if (p.getChildren().size() > 0) {
                Field f = (Field) p.getChildren().get(0);
                // Disables the first child when it is a ChoiceField, or when it is a TextField and
                // unique is set.
                if ((isUnique() && f instanceof TextField) || (f instanceof ChoiceField)) {
                    f.setEnabled(false);
                }
            }
        }
        ((StackLayout) stackPanel.getLayout()).topControl = c;
        stackPanel.layout();
        if (p != null) {
            // Refreshes only after the stack is laid out, so the panel fills its drawn controls.
            p.refresh();
        }
    }

    protected void validate(String label) throws FieldException {
        TreeNode node = getTreeNode().findTreeItem(label);
        if (node != null) {
            Panel p = (Panel) node.getValue();
            if (p != null) {
                p.validate();
                // Caches only after validate returns; a FieldException leaves the earlier cached
                // value in place.
                valueMap.put(label, p.getValue());
            }
        }
    }
    
    private Map getValue(String id) {
        Map map = new HashMap();
        if (valueMap.containsKey(id)) {
            map.putAll((Map) valueMap.get(id));
        } else {
            Map m = (Map) ((Map) getValue()).get(id);
            if (m != null) {
                map.putAll(m);
            }
        }
        return map;
    }

}
