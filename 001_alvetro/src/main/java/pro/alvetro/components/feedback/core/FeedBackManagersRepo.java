/*
 * Keeps the single observable list of feedback managers and forwards bulk operations (clear,
 * align, rebind) to each of them.
 */
package pro.alvetro.components.feedback.core;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class FeedBackManagersRepo {

    private static final FeedBackManagersRepo instance = new FeedBackManagersRepo();

    private final ObservableList<FeedbackManager> managers;

    private FeedBackManagersRepo() {
        managers = FXCollections.observableArrayList();
    }

    public static FeedBackManagersRepo getInstance() {
        return instance;
    }

    public void addManager(FeedbackManager toAdd) {
        // Presence uses FeedbackManager.equals, so a second manager for the same device ID, or
        // with the same name and type when unbound, is not added.
        if (!this.isManagerPresent(toAdd)) {
            managers.add(toAdd);
        }
    }

    public boolean isManagerPresent(FeedbackManager manager) {
        return managers.contains(manager);
    }

    public void removeManager(FeedbackManager toRemove) {
        // Clearing first detaches the manager's property listeners before it leaves the list.
        toRemove.clear();
        managers.remove(toRemove);
    }

    public void removeAll() {
        // Each manager is cleared before the list is emptied, so no listeners remain attached.
        for (FeedbackManager manager : managers) {
            manager.clear();
        }
        managers.clear();
    }

    public void alignAll() {
        for (FeedbackManager manager : managers) {
            manager.align();
        }
    }

    public void rebindDevice(long projectID) {
        for (FeedbackManager manager : managers) {
            manager.rebindDevice(projectID);
        }
    }

    public ObservableList<FeedbackManager> getManagers() {
        return managers;
    }
}
