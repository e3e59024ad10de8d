/*
 * Edits one scheduler entry: a task group, a recurrence (weekly days, a day of the month, or a
 * weekday position in the month) and a start/end time with an interval. draw fills the choice
 * lists before the base class builds the controls, then seeds defaults. Task group names are shown
 * without their '&' marker, and getValue maps the chosen name back to the matching taskGroupMap
 * key. validate adds a check that the start time is not after the end time. The resulting values
 * are read by SchedulerGuiLoader.getSchedule.
 */
package ph.net.telredex.scheduler.gui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.eclipse.swt.widgets.Control;

import ph.net.telredex.client.gui.template.ChoiceField;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.client.gui.template.FieldException;
import ph.net.telredex.client.gui.template.OneLineField;
import ph.net.telredex.client.gui.template.SpinnerField;
import ph.selrabex.Environment;

/**
 * Entry dialog for a scheduler entry.
 */
 public class SchedulerGuiEntryDialog extends DialogPanel {
     @Override
     public void draw(Control control) {
         ChoiceField task = (ChoiceField) getField(
            "SchedulerGuiEntryDialog.TASK_GROUP");
         Map taskGroups = (Map) 
             Environment.getContainer().getResource("taskGroupMap");
         
         // Every '&' is removed for display, so "&Backup" becomes "Backup", and the names are
         // sorted in natural string order; getValue reverses this mapping.
         List taskNames = new ArrayList();
         for (Iterator itr = taskGroups.keySet().iterator(); itr.hasNext();) {
            taskNames.add(((String) itr.next()).replaceAll("\\&", ""));
         }
         Collections.sort(taskNames);
         
         task.setItems((String[]) taskNames.toArray(new String[0]));  
         OneLineField olf = (OneLineField) 
                getField("SchedulerGuiEntryDialog.week.GROUP");
         
         ChoiceField weekly = (ChoiceField) 
            olf.getField("SchedulerGuiEntryDialog.week.POSITION");
         // These labels are the same string-table entries that SchedulerGuiLoader.getSchedule
         // compares against case-insensitively, so the chosen text decides the position and the
         // list order only affects display.
         weekly.setItems(
             new String[] {
                 getStringTable().getString("SchedulerGuiEntryDialog.week.FIRST"), 
                 getStringTable().getString("SchedulerGuiEntryDialog.week.SECOND"), 
                 getStringTable().getString("SchedulerGuiEntryDialog.week.THIRD"), 
                 getStringTable().getString("SchedulerGuiEntryDialog.week.FOURTH"), 
                 getStringTable().getString("SchedulerGuiEntryDialog.week.LAST")
             }); 
         
         ChoiceField days = (ChoiceField) 
            olf.getField("SchedulerGuiEntryDialog.week.DAY");
         days.setItems(
            new String[] {
                 getStringTable().getString("SchedulerGuiEntryDialog.SUNDAY"),
                 getStringTable().getString("SchedulerGuiEntryDialog.MONDAY"),
                 getStringTable().getString("SchedulerGuiEntryDialog.TUESDAY"),
                 getStringTable().getString("SchedulerGuiEntryDialog.WEDNESDAY"),
                 getStringTable().getString("SchedulerGuiEntryDialog.THURSDAY"),
                 getStringTable().getString("SchedulerGuiEntryDialog.FRIDAY"),
                 getStringTable().getString("SchedulerGuiEntryDialog.SATURDAY")  
            });
         
        ChoiceField date = (ChoiceField) 
             getField("SchedulerGuiEntryDialog.date.DAY");
        // There are 32 choices: indices 0 to 30 hold "1" to "31", and index 31 holds the LAST
        // label, which getSchedule maps to MonthlyByDateSchedule.LAST instead of parsing a number.
        String[] dates = new String[32];
        for (int i = 0; i < 31; i++) {
            dates[i] = ""+(i+1);
        }
        dates[31] = getStringTable().getString("SchedulerGuiEntryDialog.date.LAST");
        date.setItems(dates);
        
        SpinnerField start = (SpinnerField) 
            getField("SchedulerGuiEntryDialog.time.START");
        SpinnerField end = (SpinnerField) 
            getField("SchedulerGuiEntryDialog.time.END");
        
        // Items are set before super.draw and values after it. The default picks the first sorted
        // task group, which throws IndexOutOfBoundsException if taskGroupMap is empty.
        super.draw(control);
        task.setValue(taskNames.get(0));
        
        // Start and end both get the same STARTING text, so a fresh entry passes validate's range
        // check, since equal times are allowed.
        start.setValue(getStringTable().getString("SchedulerGuiEntryDialog.time.STARTING"));
        end.setValue(getStringTable().getString("SchedulerGuiEntryDialog.time.STARTING"));
        refresh();
     }
     
     @Override
     public void validate() throws FieldException {
         super.validate();
         
         SpinnerField start = (SpinnerField) 
            getField("SchedulerGuiEntryDialog.time.START");
         SpinnerField end = (SpinnerField) 
             getField("SchedulerGuiEntryDialog.time.END");
         SimpleDateFormat format = new SimpleDateFormat(getStringTable().getString("SchedulerGuiEntryDialog.time.FORMAT"));
         try {
            Date startDate = format.parse((String) start.getValue());
            DateUtils.truncate(startDate, Calendar.HOUR);
            Date endDate = format.parse((String) end.getValue());
            DateUtils.truncate(endDate, Calendar.HOUR);
            
            // Only a start strictly after the end is rejected; equal times pass.
            if (startDate.after(endDate)) {
                throw new FieldException(getStringTable().getString(
                    "SchedulerGuiEntryDialog.time.ERROR_TIME_RANGE"));
            }
            
         } catch (ParseException e) {
             // A time that does not match the format is reported as a FieldException carrying the
             // parse message.
             throw new FieldException(e.getMessage(), e);
         }
     }
     
     @Override
     public void refresh() {
         if (getValue() != null) {
            Map values = (Map) getValue();
            if (values.containsKey("SchedulerGuiEntryDialog.TASK_GROUP")) {
                String taskGroup = (String) values.get("SchedulerGuiEntryDialog.TASK_GROUP");

                values.put("SchedulerGuiEntryDialog.TASK_GROUP", taskGroup);
            }
         }
         super.refresh();
     }
     
     @Override
     public Object getValue() {
         Map taskGroupMap = (Map) 
                Environment.getContainer().getResource("taskGroupMap");
         
            Map map = (Map) super.getValue();
            // This changes the map returned by super.getValue in place. A key whose '&'-stripped
            // form equals the displayed name replaces it, so "Backup" becomes "&Backup". If two
            // keys strip to the same text, the last one iterated wins, and a name with no match is
            // kept as shown.
            if (map != null 
                && map.containsKey("SchedulerGuiEntryDialog.TASK_GROUP")) {
                String taskGroup = (String) 
                    map.get("SchedulerGuiEntryDialog.TASK_GROUP");
            
                // map the displayed name back to the key with its mnemonic
                for (Iterator itr = taskGroupMap.keySet().iterator(); itr.hasNext(); ) {
                   String key = (String) itr.next();
                   if (StringUtils.equals(key.replaceAll("\\&", ""), taskGroup)) {
                        taskGroup = key;
                    }
                }
                map.put("SchedulerGuiEntryDialog.TASK_GROUP", taskGroup);
            }           
         return map;
     }
}
