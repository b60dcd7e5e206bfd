/*
 * A window that wraps a NonCompliantSnapshotPanel and shows it for one device. The title is bound
 * and so follows changes to the device name. A close request is passed on to the panel. open shows
 * the window, brings it to the front, requests focus and then asks the panel to check the given
 * snapshots. The constructor passes on the panel's NoSuchMethodException.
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

    public NonCompliantSnapshotPopup(VirtualDeviceFX virtualDeviceFX, Class<? extends ProdigySnapshotFixer> snapshotFixer) throws NoSuchMethodException {
        nonCompliantSnapshotPanel = new NonCompliantSnapshotPanel(virtualDeviceFX, snapshotFixer);
        setScene(new Scene(nonCompliantSnapshotPanel));

        titleProperty().bind(Bindings.concat("ID: ", virtualDeviceFX.getProjectIdentifier(), " - ", virtualDeviceFX.nameProperty(), " - ", "Snapshots Compliance"));
        setOnCloseRequest(event -> nonCompliantSnapshotPanel.close());
        setMinWidth(600);
        setMinHeight(550);
    }

    public void open(List<SnapshotFX> selectedSnapshots) {
        this.show();
        this.toFront();
        this.requestFocus();
        // The check runs only after the window is showing and focused.
        nonCompliantSnapshotPanel.check(selectedSnapshots);
    }
}
