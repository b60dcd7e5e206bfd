/*
 * Builds the MADI source output-dark column of on/off LEDs for a Prodigy MX network module. LEDs
 * for indices 0 and 1 come from initControls, and LEDs for indices 2 and 3 are added only for a
 * MADI4 Netbase slot.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls;

import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.gui.controls.led.ProdigyMXMadi2SrcOutDarkOnOffLed;
import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.Madi2SrcOutDarkBox;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadi2SrcOutDarkBox extends Madi2SrcOutDarkBox {

    public ProdigyMXMadi2SrcOutDarkBox(VirtualDeviceFX virtualDeviceFX, int module, ProdigyData.NetworkSlot slot) {
        super(virtualDeviceFX, module);

        if (!slot.isMadi4Netbase())
            return;

        // Each extra LED sits in its own StackPane, which centres it by default when the cell
        // grows.
        getChildren().addAll(new StackPane(new ProdigyMXMadi2SrcOutDarkOnOffLed(virtualDeviceFX, module, 2)),
                new StackPane(new ProdigyMXMadi2SrcOutDarkOnOffLed(virtualDeviceFX, module, 3)));
        // Runs only on the Netbase path and applies to every child, including those the base class
        // added, so all cells share extra height when laid out in a VBox.
        getChildren().forEach(node -> VBox.setVgrow(node, Priority.ALWAYS));
    }

    @Override
    protected void initControls(VirtualDeviceFX virtualDeviceFX) {
        onOffLed = new ProdigyMXMadi2SrcOutDarkOnOffLed(virtualDeviceFX, module, 0);
        onOffLed1 = new ProdigyMXMadi2SrcOutDarkOnOffLed(virtualDeviceFX, module, 1);
    }
}
