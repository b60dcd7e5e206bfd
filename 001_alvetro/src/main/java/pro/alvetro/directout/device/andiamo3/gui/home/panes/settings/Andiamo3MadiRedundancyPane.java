/*
 * Shows a tab for the device's MADI redundancy settings. The constructor loads an FXML layout,
 * with this pane as both root and controller. The loader then calls initialize, which fills the
 * injected grid with read-only caption buttons and status LEDs. A header row holds the title, the
 * enable LED and the forced-state label. Priority options sit in columns 0–1 and forced-input
 * options in columns 2–3. An overlay covering every row below the header is shown whenever the
 * combined redundancy mode is OFF.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.panes.settings;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.gui.controls.label.Andiamo3MadiRedForcedLabel;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.redundancy.Andiamo3EnableRedundancyLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.redundancy.Andiamo3ForceToMadi1Led;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.redundancy.Andiamo3ForceToMadi2Led;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.redundancy.Andiamo3Madi1PriorityLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.redundancy.Andiamo3Madi2PriorityLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.redundancy.Andiamo3NoPriorityLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3MadiRedundancyPane extends RefsTabStackPane {

    protected static final double WIDTH_CONTROLS = 150;

    private final VirtualDeviceFX virtualDeviceFX;

    private Andiamo3EnableRedundancyLed enabledLed;

    @FXML
    private GridPane grid;

    public Andiamo3MadiRedundancyPane(DeviceHome home) {
        // This must be assigned before load(), because load() calls initialize, which passes
        // virtualDeviceFX to every control it creates.
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        final FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/Andiamo3MadiRedundancyPane.fxml"));
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            // A load failure is only logged, not rethrown, so construction still completes.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    protected void initialize() {
        final ReadOnlyButton btn = new ReadOnlyButton(virtualDeviceFX);
        GUIHelper.setPrefHeight(btn, 35);
        btn.setMaxWidth(Double.MAX_VALUE);
        btn.setText("Madi Redundancy");
        // The title spans columns 0–2 of row 0, so the enable LED fits at column 3 and the forced
        // label at column 4 of the same row.
        GridPaneUtilities.replaceNode(grid, btn, 0, 0, 3, 1);

        this.enabledLed = new Andiamo3EnableRedundancyLed(virtualDeviceFX);
        GridPaneUtilities.replaceNode(grid, this.enabledLed, 3, 0);

        // Rows 1–3 of columns 0–1 pair each priority option's caption with its LED. All captions
        // use WIDTH_CONTROLS (150) by 25.
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, Andiamo3Data.MadiRedundancyPriority.PRIORITY_XOR.getDescription(), WIDTH_CONTROLS, 25), 0, 1);
        GridPaneUtilities.replaceNode(grid, new Andiamo3NoPriorityLed(virtualDeviceFX), 1, 1);

        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, Andiamo3Data.MadiRedundancyPriority.PRIORITY_MADI1.getDescription(), WIDTH_CONTROLS, 25), 0, 2);
        GridPaneUtilities.replaceNode(grid, new Andiamo3Madi1PriorityLed(virtualDeviceFX), 1, 2);

        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, Andiamo3Data.MadiRedundancyPriority.PRIORITY_MADI2.getDescription(), WIDTH_CONTROLS, 25), 0, 3);
        GridPaneUtilities.replaceNode(grid, new Andiamo3Madi2PriorityLed(virtualDeviceFX), 1, 3);

        // The force options start at row 2, so columns 2–3 of row 1 stay empty beside the
        // no-priority entry.
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, Andiamo3Data.ForceMadiRedundancy.FORCE_MADI1.getDescription(), WIDTH_CONTROLS, 25), 2, 2);
        GridPaneUtilities.replaceNode(grid, new Andiamo3ForceToMadi1Led(virtualDeviceFX), 3, 2);

        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, Andiamo3Data.ForceMadiRedundancy.FORCE_MADI2.getDescription(), WIDTH_CONTROLS, 25), 2, 3);
        GridPaneUtilities.replaceNode(grid, new Andiamo3ForceToMadi2Led(virtualDeviceFX), 3, 3);

        final Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);
        final StackPane disablePane = new StackPane();
        disablePane.setStyle("-fx-background-color: -fx-transparent-background;");
        // With picking off its bounds, the overlay is hit only where its shape is painted, not
        // across its whole rectangle.
        disablePane.setPickOnBounds(false);
        // Through the binding, the overlay shows and hides as the facade's combined mode moves to
        // and from OFF, with no extra listener.
        disablePane.visibleProperty().bind(andiamo3Facade.combinedMadiRedModeProperty().isEqualTo(Andiamo3Data.MadiRedundancyMode.OFF));
        // Starting at row 1 with maximal spans, the overlay covers every column and every later
        // row, but never the header row. It is added after the controls, so it is drawn above
        // them.
        grid.add(disablePane, 0, 1, Integer.MAX_VALUE, Integer.MAX_VALUE);

        final Andiamo3MadiRedForcedLabel label = new Andiamo3MadiRedForcedLabel(virtualDeviceFX);
        GridPaneUtilities.replaceNode(grid, label, 4, 0);
    }
}
