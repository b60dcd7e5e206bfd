/*
 * Shows one out-dark LED per port of a module in a centred column. Ports 0 and 1 are always
 * present, and ports 2 and 3 only when slot.isMadi4Netbase() is true. Each LED sits in its own
 * StackPane. Every wrapper is then set to grow vertically, so the LEDs spread over the column's
 * height instead of packing at the top.
 */
package pro.alvetro.directout.gui.maven.home.pane.format.output.madi2src;

import javafx.geometry.Pos;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.gui.maven.led.format.output.madi2src.MavenMadi2SrcOutDarkLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadi2SrcOutDarkBox extends VBox {

    // ******************** MEMBERS BLOCK *******************************************************************************

    private final int moduleIdx;

    private final MavenData.NetworkSlot slot;

    private MavenMadi2SrcOutDarkLed outDarkLed1;
    private MavenMadi2SrcOutDarkLed outDarkLed2;
    private MavenMadi2SrcOutDarkLed outDarkLed3;
    private MavenMadi2SrcOutDarkLed outDarkLed4;

    // ******************** CONSTRUCTOR BLOCK ***************************************************************************

    public MavenMadi2SrcOutDarkBox(VirtualDeviceFX virtualDeviceFX, int slotNumber, MavenData.NetworkSlot slot) {
        // No spacing is passed, so the implicit super() call gives this VBox 0 spacing, unlike the
        // 5-pixel spacing of the other columns.
        this.moduleIdx = slotNumber;
        this.slot = slot;

        init(virtualDeviceFX);
    }

    // ******************** INITIALIZATION BLOCK ************************************************************************

    private void init(VirtualDeviceFX virtualDeviceFX) {

        outDarkLed1 = new MavenMadi2SrcOutDarkLed(virtualDeviceFX, moduleIdx, 0);
        outDarkLed2 = new MavenMadi2SrcOutDarkLed(virtualDeviceFX, moduleIdx, 1);
        setAlignment(Pos.CENTER);
        // The StackPane wrapper centres each LED inside a cell that can grow taller than the LED
        // itself.
        getChildren().addAll(new StackPane(outDarkLed1), new StackPane(outDarkLed2));
        if (slot.isMadi4Netbase()) {
            outDarkLed3 = new MavenMadi2SrcOutDarkLed(virtualDeviceFX, moduleIdx, 2);
            outDarkLed4 = new MavenMadi2SrcOutDarkLed(virtualDeviceFX, moduleIdx, 3);
            getChildren().addAll(new StackPane(outDarkLed3), new StackPane(outDarkLed4));
        }

        // This runs after all children are added, so the optional port 2 and 3 wrappers also get
        // ALWAYS. The VBox then divides any extra height among all the wrappers.
        getChildren().forEach(node -> VBox.setVgrow(node, Priority.ALWAYS));
    }

}
