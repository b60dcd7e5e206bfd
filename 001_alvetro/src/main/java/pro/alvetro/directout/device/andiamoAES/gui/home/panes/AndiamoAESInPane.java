/*
 * AES input pane that reuses the AES-SRC input layout. After the parent's initialize it removes
 * the node in grid rows 1 and 3 of every column, and it skips the parent's snapshot setup.
 */
package pro.alvetro.directout.device.andiamoAES.gui.home.panes;

import javafx.fxml.FXML;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.AndiamoAESSRCHome;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.panes.input.AndiamoAESSRCAESInPane;

public class AndiamoAESInPane extends AndiamoAESSRCAESInPane {

    @FXML
  	protected GridPane grid;

    public AndiamoAESInPane(AndiamoAESSRCHome home) {
        super(home);
    }

    @Override
    @FXML
    public void initialize(){
        super.initialize();
        // Clears row 1 in each column; a second pass does the same for row 3.
        for (int i = 0; i < grid.getColumnCount(); i++) {
            GridPaneUtilities.removeNode(grid, i, 1);
        }

        for (int i = 0; i < grid.getColumnCount(); i++) {
            GridPaneUtilities.removeNode(grid, i, 3);
        }
    }

    /**
     * Left empty, so the inherited snapshot setup does nothing for this pane.
     */
    @Override
    protected void initSnapshot() {

    }
}
