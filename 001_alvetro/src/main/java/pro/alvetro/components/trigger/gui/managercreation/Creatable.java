/*
 * Base for the panes that hold a manager's type-specific fields. The caller first builds a manager
 * with create(name), or fills the fields from an existing manager with fillFields and then writes
 * the choices back with edit.
 */
package pro.alvetro.components.trigger.gui.managercreation;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.trigger.core.AbstractTriggerManager;

public abstract class Creatable extends StackPane {
    public Creatable() {

    }

    public Creatable(String layoutPath) {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource(layoutPath));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            // A failed load is only logged, so the pane is still built but without its FXML
            // children.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    protected abstract void initialize();

    public abstract AbstractTriggerManager create(String managerName);
    public abstract void fillFields(AbstractTriggerManager manager);
    public abstract void edit(AbstractTriggerManager manager);
}
