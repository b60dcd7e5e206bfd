package pro.alvetro.components.presentation.projectloader;

import java.io.Serializable;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Serializable class which is written to file using {@link RecentProjectsMapper}.
 * Contains list of File paths to recently viewed or edited projects.
 */
public class RecentProjects implements Serializable {

    /* FIELDS */
    private ObservableList<String> recentProjectsList = FXCollections.observableArrayList();

    /* GETTER'S & SETTER'S */
    public ObservableList<String> getRecentProjectsList() {
        // Returns the live list, not a copy, so listeners attached to it see every later change.
        return recentProjectsList;
    }

    /**
     * Holders of the previous list no longer see changes made through this object.
     */
    public void setRecentProjectsList(ObservableList<String> recentProjectsList) {
        this.recentProjectsList = recentProjectsList;
    }
}
