/*
 * A scrollable pane loaded from FXML that holds one SingleLayoutTriggersView for each layout from
 * 1 to 12, arranged in two rows.
 */
package pro.alvetro.components.trigger.gui.objects;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.HBox;

import org.apache.logging.log4j.LogManager;

public class TriggersLayoutPane extends ScrollPane {

    @FXML
    private HBox bottomBox;
    @FXML
    private HBox topBox;

    public TriggersLayoutPane() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/triggers/layout_triggers.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        for (int i = 1; i <= 12; i++) {
            SingleLayoutTriggersView layoutTriggersView = new SingleLayoutTriggersView(i);
            // Layouts 1 to 6 fill the top row and layouts 7 to 12 the bottom row.
            if (i < 7) {
                topBox.getChildren().add(layoutTriggersView);
            } else {
                bottomBox.getChildren().add(layoutTriggersView);
            }
        }
    }

}
