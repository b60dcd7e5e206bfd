package pro.alvetro.components.trigger.internal;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.trigger.data.MatchingRule;

/**
 * BasicInternalPane is the base pane of the internal trigger interfaces
 * @param <T> type of the map listened to
 */
public abstract class BasicInternalPane<T> extends StackPane {

    /**
     * stub constructor
     *
     * @param simpleLayoutName the layout that will be visualized in the screen
     */
    public BasicInternalPane(String simpleLayoutName) {
        // The layout name is appended as is to "layouts/triggers/", so it must be the full file
        // name including its extension.
        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/triggers/" + simpleLayoutName));
        // This pane is both the root and the controller, so the layout must use fx:root, and
        // subclass @FXML fields are injected into this object.
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException e) {
            // A failed load is only logged. The pane is still built, just without the layout's
            // children.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Initializes the different controls of the gui; sets default values
     */
    @FXML
    protected void initialize() {
        /* do nothing */
    }

    /**
     * Generates a Matching rule
     *
     * @param triggerType Type of trigger that will receive(es. NOTE_ON)
     * @param name Name of the trigger
     * @return ad hoc matching rule for this interface
     */
    public abstract MatchingRule<T> generateMatchingRule(String triggerType, String name);

    /**
     *
     * @return if the input received is valid or not for this interface
     */
    public boolean validateInput() {
        // By default every input is accepted. Subclasses override this to block rule creation.
        return true;
    }
}
