/*
 * Lists the scheduler entries in a table with their task group and next run time. edit opens
 * SchedulerGuiEntryDialog for a new or existing entry and puts the result back into items.
 * displayItem builds each row by turning the entry into a schedule through the shared
 * SchedulerGuiLoader and computing its next time from now. sortItems orders items by a column,
 * comparing values as dates when both parse. validate rejects entries whose task group is not a
 * key in taskGroupMap.
 */
package ph.net.telredex.scheduler.gui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.widgets.TableItem;

import ph.net.telredex.client.gui.template.FieldException;
import ph.net.telredex.client.gui.template.TableGroupPanel;
import ph.selrabex.Environment;

/**
 * UI panel for task entries scheduler.
 */
public class SchedulerGuiPanel
extends TableGroupPanel {

    /** Date format. */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
        Environment.getString(
            "SchedulerGui",
            "SchedulerGuiPanel.NEXT_SCHEDULE_FORMAT"));
    
    @Override
    public void validate() {
        super.validate();
        
        Map taskGroupMap = (Map) 
            Environment.getContainer().getResource("taskGroupMap");
        
        for (Iterator itr = items.iterator(); itr.hasNext();) {
            Map entry = (Map) itr.next();
            String taskGroup = (String)
                entry.get("SchedulerGuiEntryDialog.TASK_GROUP");
            // Entries hold the '&' key form that SchedulerGuiEntryDialog.getValue restores; the
            // error message shows the name without '&'.
            if (!taskGroupMap.containsKey(taskGroup)) {
                throw new FieldException(Environment.getString(
                    "SchedulerGui",
                    "SchedulerGuiPanel.error.TASK_GROUP_NOT_FOUND",
                    taskGroup.replaceAll("\\&", "")));
            }
        }
    }
    
    protected void edit(Map map, boolean editing) {
        getEntryDialog().setValue(map);
        getEntryDialog().setStringTable(getStringTable());
        getEntryDialog().draw();
        if (editing) {
            // When editing, the field for the first column cannot be changed.
            getEntryDialog().setEnabledField(getColumnId()[0], false);
        }
        getEntryDialog().open();
        
        Map values = (Map) getEntryDialog().getValue();
        // A null value leaves items untouched. A new entry is appended; an edited one is removed
        // and the new map inserted at its old index, so editing the entry at index 2 puts the
        // result back at index 2.
        if (values != null) {
            int index = items.size();
            if (editing) {
                index = items.indexOf(map);
                items.remove(map);
            }
            items.add(index, values);
        }
        
        refreshTable();
        
    }
    
    protected void displayItem(TableItem tableItem) {
        
        try {
            Map map = (Map) items.get(table.indexOf(tableItem));
            SchedulerGuiLoader loader = (SchedulerGuiLoader)
                Environment.getContainer().getResource("schedulerGuiLoader");
            Date nextTime = loader.getSchedule(map).nextScheduledTime(
                new Date());
            // The formatted time is also stored in the entry under NEXT_SCHEDULE, which lets
            // sortItems compare that column as dates.
            map.put("SchedulerGuiPanel.NEXT_SCHEDULE", 
                dateFormat.format(nextTime));
            
            String[] cells = {
                ((String) map.get("SchedulerGuiEntryDialog.TASK_GROUP")).replaceAll("\\&", ""),
                dateFormat.format(nextTime) 
            };
            tableItem.setText(cells);
        
        } catch (ParseException e) {
            // the row is left unchanged if the entry cannot be parsed
        }
    }

    protected void sortItems(final int column) {
        final String columnId = getColumnId()[column];
        Collections.sort(
            items, 
            new Comparator() {
                public int compare (Object item1, Object item2) {
                    String s1 = (String) ((Map) item1).get(columnId);
                    String s2 = (String) ((Map) item2).get(columnId);
                    
                    // Values that both parse with dateFormat compare as times; if either fails, as
                    // a task group name does, the raw strings are compared.
                    try {
                        return dateFormat.parse(s1).compareTo(
                            dateFormat.parse(s2));
                    } catch (ParseException e) {
                        return s1.compareTo(s2);
                    }
                }
            }
        );
        
        refreshTable();
    }
}
