/*
 * Output tab variant for RAV devices. It loads its own layout and adds a bit-transparency LED to
 * an extra bottomGrid.
 */
package pro.alvetro.directout.device.exbox.gui.home.output;

import javafx.fxml.FXML;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.OutputBitTransparencyLed;

public class ExBoxRAVOutputMainTab extends ExBoxOutputMainTab {

    @FXML
    private GridPane                     bottomGrid;

    private OutputBitTransparencyLed bitTransparencyLed;

    public ExBoxRAVOutputMainTab(DeviceHome deviceHome) {
        super(deviceHome, ExBoxRAVOutputMainTab.class.getClassLoader().getResource("layouts/rav/OutputMainTab.fxml"));
    }

    @Override
    public void initialize() {
        // The base initialize runs first and fills and wraps the choice boxes. virtualDeviceFX is
        // already set because the parent constructor assigns it before loading.
        super.initialize();

        bitTransparencyLed = new OutputBitTransparencyLed(virtualDeviceFX);
        // The LED replaces the node in bottomGrid at grid position 1, 0.
        GridPaneUtilities.replaceNode(bottomGrid, bitTransparencyLed, 1,0);
    }
}
