/*
 * Stacks one format combo box per port of a module in a centred column with 5-pixel spacing. Ports
 * 0 and 1 are always present, and ports 2 and 3 only when slot.isMadi4Netbase() is true. Each
 * combo receives the device, the module index and its zero-based port index, in the same order as
 * the #1 to #4 button labels.
 */
package pro.alvetro.directout.gui.maven.home.pane.format.output.madi2src;

import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.gui.maven.cmb.format.output.madi2src.MavenMadi2SrcFormatCmb;
import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.Madi2SrcFormatCmb;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadi2SrcFormatBox extends VBox {

    // ******************** MEMBERS BLOCK *******************************************************************************

    private final int module;

    private final MavenData.NetworkSlot slot;

    /**
     * Holds a MavenMadi2SrcFormatCmb, which this declared type accepts, so callers see only the
     * Madi2SrcFormatCmb interface for ports 0 and 1.
     */
    protected Madi2SrcFormatCmb formatCmb1;

    protected Madi2SrcFormatCmb formatCmb2;

    /**
     * Stays null unless the slot reports four ports, so any code reading formatCmb3 or formatCmb4
     * must handle null.
     */
    protected MavenMadi2SrcFormatCmb formatCmb3;

    protected MavenMadi2SrcFormatCmb formatCmb4;

    // ******************** CONSTRUCTOR BLOCK ***************************************************************************

    public MavenMadi2SrcFormatBox(VirtualDeviceFX virtualDeviceFX, int slotNumber, MavenData.NetworkSlot slot) {
        super(5d);

        this.module = slotNumber;
        this.slot = slot;

        init(virtualDeviceFX);
    }

    // ******************** INITIALIZATION BLOCK ************************************************************************

    private void init(VirtualDeviceFX virtualDeviceFX) {
        formatCmb1 = new MavenMadi2SrcFormatCmb(virtualDeviceFX, module, 0);
        formatCmb2 = new MavenMadi2SrcFormatCmb(virtualDeviceFX, module, 1);
        setAlignment(Pos.CENTER);
        getChildren().addAll(formatCmb1, formatCmb2);
        // Children are appended in port order, so the combo at child index n always drives port n.
        if (slot.isMadi4Netbase()) {
            formatCmb3 = new MavenMadi2SrcFormatCmb(virtualDeviceFX, module, 2);
            formatCmb4 = new MavenMadi2SrcFormatCmb(virtualDeviceFX, module, 3);
            getChildren().addAll(formatCmb3, formatCmb4);
        }
    }

}
