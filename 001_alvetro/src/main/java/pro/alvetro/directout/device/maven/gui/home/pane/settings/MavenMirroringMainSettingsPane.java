/*
 * Changes the shared mirroring main settings pane once the base has built it. It takes the status
 * column out of the mirrors table and removes the node at position (1, 0) of the buttons grid. It
 * then lets the name column share the table width.
 */
package pro.alvetro.directout.device.maven.gui.home.pane.settings;

import javafx.scene.control.TableView;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.generic.settings.mirroring.ASMMirroringMainSettingsPane;

public class MavenMirroringMainSettingsPane extends ASMMirroringMainSettingsPane {
    public MavenMirroringMainSettingsPane(DeviceHome home) {
        super(home);
    }

    @Override
    protected void initialize() {
        // The base initialize must run first, because it builds the table, the columns and the
        // grid changed below.
        super.initialize();

        mirrorsTable.getColumns().remove(statusColumn);
        GridPaneUtilities.removeNode(buttonsGrid, 1, 0);

        // With the computed preferred width and no maximum, the name column can grow. The
        // all-columns resize policy then spreads the table width over the columns that remain.
        nameColumn.setPrefWidth(USE_COMPUTED_SIZE);
        nameColumn.setMaxWidth(Double.MAX_VALUE);
        nameColumn.setResizable(true);
        mirrorsTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_ALL_COLUMNS);
    }

}
