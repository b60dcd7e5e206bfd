/*
 * Abstract base pane for creating keyboard triggers. It loads the keyboard FXML layout with itself
 * as controller, so keysField is injected, then narrows the trigger type choices and installs the
 * loaded layout as the trigger-specific area.
 */
package pro.alvetro.components.trigger.keyboard;

import java.io.IOException;
import java.util.List;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.TextField;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.trigger.data.TriggerType;
import pro.alvetro.components.trigger.gui.BasicTriggerCreationInterface;

public abstract class CreateKeyboardPane extends BasicTriggerCreationInterface<List<String>> {

    @FXML
    protected TextField keysField;

    public CreateKeyboardPane(KeyboardManager manager) {
        super(manager);
        Parent pane = null;
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/triggers/create_keyboard.fxml"));
        fxmlLoader.setController(this);
        try {
            pane = fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        }
        init();
        setTriggerSpecificPane(pane);
    }

    private void init() {
        // Keyboard triggers offer no FLOAT type, and CMD is preselected.
        alvetroTypeCmb.getItems().remove(TriggerType.FLOAT.getDescription());
        alvetroTypeCmb.getSelectionModel().select(TriggerType.CMD.getDescription());
    }
}
