/*
 * Output formats pane. It loads its layout from FXML with this object as both root and controller,
 * then fills the injected grid in initialize. Rows 1 and 2 hold the two MADI ports (facade indexes
 * 0 and 1) and row 3 holds the network port. For each MADI row, two frame-type combos share one
 * cell, and the port's legacy flag picks which one is shown. A mouse-transparent overlay covers
 * the row while that port's out-dark LED is selected. The network row gets only its label button
 * and a bit-transparency LED.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.panes.output;

import java.io.IOException;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.gui.controls.cmb.Andiamo3MadiChannelCountCmb;
import pro.alvetro.directout.device.andiamo3.gui.controls.cmb.Andiamo3MadiFormatCmb;
import pro.alvetro.directout.device.andiamo3.gui.controls.cmb.Andiamo3MadiFrameTypeCmb;
import pro.alvetro.directout.device.andiamo3.gui.controls.cmb.Andiamo3MadiLegacyFrameTypeCmb;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.Andiamo3MadiBitTransparencyLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.Andiamo3MadiOutDarkLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.Andiamo3NetworkBitTransparencyLed;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3OutputFormatsPane extends RefsTabStackPane {

    private final VirtualDeviceFX virtualDeviceFX;

    @FXML
    private GridPane grid;

    /**
     * The device is stored before load() because load() calls initialize, which reads
     * virtualDeviceFX. An IOException is only logged and is not rethrown.
     */
    public Andiamo3OutputFormatsPane(DeviceHome home) {
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/Andiamo3OutputFormatsPane.fxml"));
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * FXMLLoader calls this once grid has been injected. Positions are (column, row), as in
     * grid.add. replaceNode is used for cells the layout already fills, and grid.add is used to
     * add new children.
     */
    @FXML
    private void initialize() {
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "MADI1", 100d, 25d), 1, 1);
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "MADI2", 100d, 25d), 1, 2);
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, "NETWORK", 100d, 25d), 1, 3);

        GridPaneUtilities.replaceNode(grid, new Andiamo3MadiFormatCmb(virtualDeviceFX, 0, true), 2, 1);
        GridPaneUtilities.replaceNode(grid, new Andiamo3MadiFormatCmb(virtualDeviceFX, 1, true), 2, 2);

        // Only one of the two combos is visible at a time: the plain one when legacy is false and
        // the legacy one when it is true. Binding managed as well as visible takes the hidden
        // combo out of the StackPane's layout, so it claims no space.
        Andiamo3MadiFrameTypeCmb frameTypeCmb = new Andiamo3MadiFrameTypeCmb(virtualDeviceFX, 0);
        Andiamo3MadiLegacyFrameTypeCmb legacyFrameTypeCmb = new Andiamo3MadiLegacyFrameTypeCmb(virtualDeviceFX, 0);
        StackPane madiPane = new StackPane(frameTypeCmb, legacyFrameTypeCmb);
        GridPaneUtilities.replaceNode(grid, madiPane, 3, 1);

        ReadOnlyBooleanProperty legacy = Andiamo3Facade.getInstance(virtualDeviceFX).getMadiFacade(0).legacyProperty();
        
        frameTypeCmb.visibleProperty().bind(legacy.not());
        frameTypeCmb.managedProperty().bind(legacy.not());

        legacyFrameTypeCmb.visibleProperty().bind(legacy);
        legacyFrameTypeCmb.managedProperty().bind(legacy);
        
        // Same pair and bindings for MADI port 1, driven by that port's own legacy property.
        Andiamo3MadiFrameTypeCmb frameTypeCmb1 = new Andiamo3MadiFrameTypeCmb(virtualDeviceFX, 1);
        Andiamo3MadiLegacyFrameTypeCmb legacyFrameTypeCmb1 = new Andiamo3MadiLegacyFrameTypeCmb(virtualDeviceFX, 1);
        StackPane madiPane1 = new StackPane(frameTypeCmb1, legacyFrameTypeCmb1);
        GridPaneUtilities.replaceNode(grid, madiPane1, 3, 2);

        ReadOnlyBooleanProperty legacy1 = Andiamo3Facade.getInstance(virtualDeviceFX).getMadiFacade(1).legacyProperty();
        
        frameTypeCmb1.visibleProperty().bind(legacy1.not());
        frameTypeCmb1.managedProperty().bind(legacy1.not());
        legacyFrameTypeCmb1.visibleProperty().bind(legacy1);
        legacyFrameTypeCmb1.managedProperty().bind(legacy1);
        
        // Channel count and bit transparency exist per MADI port. Network has only a
        // bit-transparency LED, in column 5, row 3.
        grid.add(new Andiamo3MadiChannelCountCmb(virtualDeviceFX, 0), 4, 1);
        grid.add(new Andiamo3MadiChannelCountCmb(virtualDeviceFX, 1), 4, 2);

        grid.add(new Andiamo3MadiBitTransparencyLed(virtualDeviceFX, 0), 5, 1);
        grid.add(new Andiamo3MadiBitTransparencyLed(virtualDeviceFX, 1), 5, 2);
        grid.add(new Andiamo3NetworkBitTransparencyLed(virtualDeviceFX), 5, 3);

        Andiamo3MadiOutDarkLed led = new Andiamo3MadiOutDarkLed(virtualDeviceFX, 0);
        GridPaneUtilities.replaceNode(grid, led, 6, 1);

        // Because this overlay is added after the other row-1 nodes, it is drawn over them. Mouse
        // transparency lets clicks pass through to the controls, so it only changes how they look.
        StackPane disable = new StackPane();
        disable.setStyle("-fx-background-color: -fx-transparent-background;");
        disable.setMouseTransparent(true);
        disable.visibleProperty().bind(led.selectedProperty());
        // Spans columns 1 to 5 of row 1, so it covers every control in that row except the LED in
        // column 6 that switches it.
        grid.add(disable, 1, 1, 5, 1);

        Andiamo3MadiOutDarkLed led1 = new Andiamo3MadiOutDarkLed(virtualDeviceFX, 1);
        GridPaneUtilities.replaceNode(grid, led1, 6, 2);

        StackPane disable1 = new StackPane();
        disable1.setStyle("-fx-background-color: -fx-transparent-background;");
        disable1.setMouseTransparent(true);
        disable1.visibleProperty().bind(led1.selectedProperty());
        grid.add(disable1, 1, 2, 5, 1);
    }

}
