/*
 * Wraps NonCompliantSnapshotPanel in its own stage, titled with the device's project identifier
 * and live name. open shows the window, brings it forward and then refills the panel. Any close
 * request goes through the panel's close, so the target table is always emptied.
 */
package pro.alvetro.directout.gui.generic.snapshot;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.scene.Scene;

import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigySnapshotFixer;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class NonCompliantSnapshotPopup extends AlvetroStage {

    private final NonCompliantSnapshotPanel nonCompliantSnapshotPanel;

    public NonCompliantSnapshotPopup (VirtualDeviceFX virtualDeviceFX, Class<? extends ProdigySnapshotFixer> snapshotFixer) throws NoSuchMethodException {
        nonCompliantSnapshotPanel = new NonCompliantSnapshotPanel(virtualDeviceFX, snapshotFixer);

        setScene(new Scene(nonCompliantSnapshotPanel));

        titleProperty().bind(Bindings.concat(
                "ID: ", virtualDeviceFX.getProjectIdentifier(), " - ", virtualDeviceFX.nameProperty(),
                " - ", "Snapshots Compliance"));
        setOnCloseRequest(event -> nonCompliantSnapshotPanel.close());
        setMinWidth(600);
        setMinHeight(550);
    }

    /**
     * check runs after show, so the panel is already in a visible window when its tables are
     * filled.
     */
    public void open (List<SnapshotFX> selectedSnapshots) {
        show();
        toFront();
        requestFocus();
        nonCompliantSnapshotPanel.check(selectedSnapshots);
    }
}
