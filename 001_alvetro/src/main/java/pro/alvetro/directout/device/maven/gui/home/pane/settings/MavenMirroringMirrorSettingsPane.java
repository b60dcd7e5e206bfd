/*
 * Loads the Maven mirror settings layout from an FXML resource on the classpath and then
 * rearranges its grid. It moves the status LED and the on/off LED one row down and puts an
 * include-snapshot LED in the freed cell. It also lays an overlay across row 1, whose style
 * follows the mirroring facade's active state. The pull button is hidden, and the scope pane is a
 * Maven scope set pane.
 */
package pro.alvetro.directout.device.maven.gui.home.pane.settings;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.DirectOutVendor;
import pro.alvetro.directout.device.maven.gui.controls.mirror.MavenMirrorIncludeSnapshotLed;
import pro.alvetro.directout.device.maven.gui.home.pane.snapshot.MavenScopeSetPane;
import pro.alvetro.directout.facade.ProdigyMirroringFacade;
import pro.alvetro.directout.gui.generic.settings.mirroring.ASMMirroringMirrorSettingsPane;
import pro.alvetro.directout.gui.prodigy.mirroring.MirroringStatusLed;
import pro.alvetro.directout.gui.prodigy.mirroring.ProdigyMirroringOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMirroringMirrorSettingsPane extends ASMMirroringMirrorSettingsPane<MavenScopeSetPane> {

    public MavenMirroringMirrorSettingsPane(DeviceHome home) {
        super(home, DirectOutVendor.class.getClassLoader().getResource("layouts/maven/SettingsMirroringMirrorPanel.fxml"));
    }

    @Override
    protected void initialize() {
        super.initialize();

        // The node is cast without a type check, so a different node type at (1, 2) throws
        // ClassCastException. A null result, when the cell is empty, skips the move.
        final MirroringStatusLed mirroringStatusLed = (MirroringStatusLed) GridPaneUtilities.getNode(grid, 1, 2);
        if(!Objects.isNull(mirroringStatusLed)) {
            // The LED is removed before it is placed again. JavaFX rejects a node that appears
            // twice in one parent, which would happen if replaceNode adds it back.
            grid.getChildren().remove(mirroringStatusLed);
            GridPaneUtilities.replaceNode(grid, mirroringStatusLed, 1, 3);
        }

        // The order matters: the status LED has already left (1, 2), so this LED can take that
        // cell. The new LED then fills (1, 1).
        final ProdigyMirroringOnOffLed prodigyMirroringLed = (ProdigyMirroringOnOffLed) GridPaneUtilities.getNode(grid, 1, 1);
        if(!Objects.isNull(prodigyMirroringLed)) {
            grid.getChildren().remove(prodigyMirroringLed);
            GridPaneUtilities.replaceNode(grid, prodigyMirroringLed, 1, 2);
        }

        GridPaneUtilities.replaceNode(grid, new MavenMirrorIncludeSnapshotLed(virtualDeviceFX), 1, 1);

        // The overlay spans two columns of row 1. While mirroring is active it gets a transparent
        // background style, and otherwise it has no style. Because pickOnBounds is false, clicks
        // on its empty area pass through to the nodes below.
        final StackPane includeSnapDisablePane = new StackPane();
        grid.add(includeSnapDisablePane, 0, 1, 2, 1);
        includeSnapDisablePane.setPickOnBounds(false);
        final ProdigyMirroringFacade mirroringFacade = ProdigyMirroringFacade.getInstance(virtualDeviceFX);
        includeSnapDisablePane.styleProperty().bind(
                Bindings.when(mirroringFacade.activeProperty()).then("-fx-background-color:-fx-transparent-background;").otherwise("")
        );

        pullButton.setVisible(false);
    }

    @Override
    protected MavenScopeSetPane buildMirrorScopePane(VirtualDeviceFX virtualDeviceFX) {
        return new MavenScopeSetPane(virtualDeviceFX, false);
    }

}
