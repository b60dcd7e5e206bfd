/*
 * Stacks one output channel-count combo per port of a module in a centred column with 5-pixel
 * spacing. Ports 0 and 1 are always present, and ports 2 and 3 only when slot.isMadi4Netbase() is
 * true. Each combo is built with the device, the module index and its zero-based port index. The
 * combos are added in port order.
 */
package pro.alvetro.directout.gui.maven.home.pane.format.output.madi2src;

import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.gui.maven.cmb.format.output.madi2src.MavenMadi2SrcOUTChannelCountCmb;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadi2SrcOUTChannelCountBox extends VBox {

    // ******************** MEMBERS BLOCK *******************************************************************************

    private final int moduleIdx;

    private final MavenData.NetworkSlot slot;

    /**
     * channelCmb3 and channelCmb4 remain null for slots that are not netbase. Only channelCmb1 and
     * channelCmb2 are guaranteed to exist after construction.
     */
    private MavenMadi2SrcOUTChannelCountCmb channelCmb1;
    private MavenMadi2SrcOUTChannelCountCmb channelCmb2;
    private MavenMadi2SrcOUTChannelCountCmb channelCmb3;
    private MavenMadi2SrcOUTChannelCountCmb channelCmb4;

    // ******************** CONSTRUCTOR BLOCK ***************************************************************************

    public MavenMadi2SrcOUTChannelCountBox(VirtualDeviceFX virtualDeviceFX, int slotNumber, MavenData.NetworkSlot slot) {
        super(5d);

        this.moduleIdx = slotNumber;
        this.slot = slot;

        init(virtualDeviceFX);
    }

    // ******************** INITIALIZATION BLOCK ************************************************************************

    private void init(VirtualDeviceFX virtualDeviceFX) {
        setAlignment(Pos.CENTER);
        channelCmb1 = new MavenMadi2SrcOUTChannelCountCmb(virtualDeviceFX, moduleIdx, 0);
        channelCmb2 = new MavenMadi2SrcOUTChannelCountCmb(virtualDeviceFX, moduleIdx, 1);
        getChildren().addAll(channelCmb1, channelCmb2);
        // This is the same check as the sibling columns, so every column of a slot has the same
        // number of rows.
        if (slot.isMadi4Netbase()) {
            channelCmb3 = new MavenMadi2SrcOUTChannelCountCmb(virtualDeviceFX, moduleIdx, 2);
            channelCmb4 = new MavenMadi2SrcOUTChannelCountCmb(virtualDeviceFX, moduleIdx, 3);
            getChildren().addAll(channelCmb3, channelCmb4);
        }
    }

}
