/*
 * Loads an FXML layout with this pane as both root and controller, then fills its grid with
 * sixteen action rows. Each row pairs a name text field with a description label in a bordered
 * cell. Rows 0 to 7 fill the first column pair and rows 8 to 15 fill the second.
 */
package pro.alvetro.components.presentation.remotecontroller;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;

public class RemoteControllerAssignFunctionsPanel extends RefsTabStackPane {

    /**
     * Injected by the FXMLLoader from the layout. It is only usable once load has run, which is
     * why the grid is filled in initialize rather than in the constructor.
     */
    @FXML
    private GridPane grid;

    public RemoteControllerAssignFunctionsPanel() {

        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/remotecontroller/RemoteControllerAssignFunctionsPanel.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        try {
            // A failure here is only logged and the constructor still returns, leaving the pane
            // without the loaded layout.
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    @FXML
    private void initialize() {

        for (int i = 0; i < 16; i++) {

            RemoteControllerActionNameTextField actionField = new RemoteControllerActionNameTextField(i);
            RemoteControllerActionDescriptionLabel actionLabel = new RemoteControllerActionDescriptionLabel(i);

            // first 8 actions in the left column pair, the rest in the right one
            int row, col;
            // Example: i = 10 gives row 2 and col 2, so its field goes to column 2 and its label
            // to column 3.
            if ( i < 8) {
                row = i;
                col = 0;
            } else {
                row = i - 8;
                col = 2;
            }

            GridPaneUtilities.replaceNode(this.grid, actionField, col, row);

            // The label is wrapped in a StackPane so the border is drawn around the whole grid
            // cell.
            StackPane labeled = new StackPane(actionLabel);
            labeled.setStyle("-fx-border-color: -fx-high-contrast-stroke; -fx-border-width: 0.5;");
            GridPaneUtilities.replaceNode(this.grid, labeled, col + 1, row);

        }

    }

}
