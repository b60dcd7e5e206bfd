/*
 * Single shared list of scheduled jobs, stored under the "jobs" group and the "job-list" property,
 * whose elements are ScheduledJobFacade objects made by createListElement. register adds an
 * element keyed "group-key" and fills in its fields, and unregister removes that element. find
 * searches by the stored group and key values.
 */
package pro.alvetro.domain.utils;

import java.util.Objects;

import javafx.beans.property.ReadOnlyStringProperty;

public class ScheduledJobsFacade extends AbstractListFacade<ScheduledJobFacade> {
    private static final String JOB_GROUP_NAME = "jobs";
    private static final String JOB_LIST_PROPERTY = "job-list";


    private static final ScheduledJobsFacade instance = new ScheduledJobsFacade();

    private ScheduledJobsFacade() {
        super(JOB_GROUP_NAME, JOB_LIST_PROPERTY);
        init();
    }

    public static ScheduledJobsFacade getInstance() {
        return instance;
    }

    @Override
    protected ScheduledJobFacade createListElement(String id) {
        return new ScheduledJobFacade(JOB_GROUP_NAME, id);
    }

    @Override
    protected void removeListElement(String id) {

    }

    public void register(String group, String key, String actionDescription, ReadOnlyStringProperty targetDescription) {
        // Group and key are joined with a hyphen, so group "a-b" with key "c" and group "a" with
        // key "b-c" both give "a-b-c".
        String elementKey = group + "-" + key;
        addFromGUI(elementKey);
        ScheduledJobFacade scheduledJobFacade = get(elementKey);
        scheduledJobFacade.setGroup(group);
        scheduledJobFacade.setKey(key);
        scheduledJobFacade.setActionDescription(actionDescription);
        // The listener is added before the current value is copied, so every later change of
        // targetDescription is also written to the job.
        targetDescription.addListener((observable, oldValue, newValue) -> scheduledJobFacade.setTargetDescription(newValue));
        scheduledJobFacade.setTargetDescription(targetDescription.get());
    }

    public void unregister(String group, String key) {
        String elementKey = group + "-" + key;
        removeFromGUI(elementKey);
    }


    public ScheduledJobFacade find(String group, String key) {
        // Scans the list in order and compares the stored group and key values, not the element
        // key, returning the first match or null.
        for (ScheduledJobFacade scheduledJobFacade : getObservableList()) {
            if (!Objects.equals(scheduledJobFacade.getGroup(), group)) {
                continue;
            }
            if (!Objects.equals(scheduledJobFacade.getKey(), key)) {
                continue;
            }
            return scheduledJobFacade;
        }
        return null;
    }
}
