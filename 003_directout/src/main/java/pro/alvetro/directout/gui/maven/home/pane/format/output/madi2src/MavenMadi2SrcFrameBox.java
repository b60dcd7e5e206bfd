/*
 * For each port of a module, adds a pair of frame-type combos to the column: a normal one and a
 * legacy one. It shows only the one that matches that port's legacy flag. The flag comes through a
 * facade chain: MavenFacadeHelper gives the network facade for moduleIdx, then its MADI2 module
 * facade, then one slot facade per port index. Because the combos are bound to the flag, they swap
 * while the view is open. Ports 2 and 3 are added only when slot.isMadi4Netbase() is true.
 */
package pro.alvetro.directout.gui.maven.home.pane.format.output.madi2src;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.gui.maven.cmb.format.output.madi2src.MavenMadi2SrcFrameTypeCmb;
import pro.alvetro.directout.gui.maven.cmb.format.output.madi2src.MavenMadi2SrcLegacyFrameTypeCmb;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadi2SrcFrameBox extends VBox {

    // ******************** MEMBERS BLOCK *******************************************************************************

    private final int moduleIdx;

    private final MavenData.NetworkSlot slot;

    // ******************** CONSTRUCTOR BLOCK ***************************************************************************

    public MavenMadi2SrcFrameBox(VirtualDeviceFX virtualDeviceFX, int slotNumber, MavenData.NetworkSlot slot) {
        super(5d);

        this.moduleIdx = slotNumber;
        this.slot = slot;

        init(virtualDeviceFX);
    }

    // ******************** INITIALIZATION BLOCK ************************************************************************

    private void init(VirtualDeviceFX virtualDeviceFX) {
        setAlignment(Pos.CENTER);
        // The facade chain is resolved once per box and shared by all ports. Only the slot facade
        // changes per port, and it uses the same index as the combos.
        MavenNetworkFacade networkFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(moduleIdx);
        BasicMadi2ModuleFacade moduleFacade = networkFacade.getMadi2ModuleFacade();
        MavenMadi2SrcFrameTypeCmb frameTypeCmb = new MavenMadi2SrcFrameTypeCmb(virtualDeviceFX, moduleIdx, 0);
        MavenMadi2SrcLegacyFrameTypeCmb legacyFrameTypeCmb = new MavenMadi2SrcLegacyFrameTypeCmb(virtualDeviceFX, moduleIdx, 0);
        ProdigyMadi2SlotFacade slotFacade = moduleFacade.getSlotFacade(0);
        ReadOnlyBooleanProperty legacyMode = slotFacade.legacyProperty();
        // Both visible and managed are bound. With only visible bound, the hidden combo would
        // still take its space in the VBox and leave a gap. These are one-way bindings, so setting
        // either property directly on these combos would throw while the binding is in place.
        frameTypeCmb.visibleProperty().bind(legacyMode.not());
        frameTypeCmb.managedProperty().bind(legacyMode.not());
        // The legacy combo gets the opposite state, so for any value of the flag exactly one combo
        // of the pair is shown.
        legacyFrameTypeCmb.visibleProperty().bind(legacyMode);
        legacyFrameTypeCmb.managedProperty().bind(legacyMode);
        getChildren().addAll(frameTypeCmb, legacyFrameTypeCmb);

        // The local variables are reused for port 1. The port 0 combos are already children and
        // stay bound, so reassigning the variables does not remove them.
        frameTypeCmb = new MavenMadi2SrcFrameTypeCmb(virtualDeviceFX, moduleIdx, 1);
        legacyFrameTypeCmb = new MavenMadi2SrcLegacyFrameTypeCmb(virtualDeviceFX, moduleIdx, 1);
        slotFacade = moduleFacade.getSlotFacade(1);
        legacyMode = slotFacade.legacyProperty();
        frameTypeCmb.visibleProperty().bind(legacyMode.not());
        frameTypeCmb.managedProperty().bind(legacyMode.not());
        legacyFrameTypeCmb.visibleProperty().bind(legacyMode);
        legacyFrameTypeCmb.managedProperty().bind(legacyMode);
        getChildren().addAll(frameTypeCmb, legacyFrameTypeCmb);

        // Ports 2 and 3 repeat the same pattern, including the legacy binding, so all four ports
        // behave alike.
        if (slot.isMadi4Netbase()) {
            frameTypeCmb = new MavenMadi2SrcFrameTypeCmb(virtualDeviceFX, moduleIdx, 2);
            legacyFrameTypeCmb = new MavenMadi2SrcLegacyFrameTypeCmb(virtualDeviceFX, moduleIdx, 2);
            slotFacade = moduleFacade.getSlotFacade(2);
            legacyMode = slotFacade.legacyProperty();
            frameTypeCmb.visibleProperty().bind(legacyMode.not());
            frameTypeCmb.managedProperty().bind(legacyMode.not());
            legacyFrameTypeCmb.visibleProperty().bind(legacyMode);
            legacyFrameTypeCmb.managedProperty().bind(legacyMode);
            getChildren().addAll(frameTypeCmb, legacyFrameTypeCmb);

            frameTypeCmb = new MavenMadi2SrcFrameTypeCmb(virtualDeviceFX, moduleIdx, 3);
            legacyFrameTypeCmb = new MavenMadi2SrcLegacyFrameTypeCmb(virtualDeviceFX, moduleIdx, 3);
            slotFacade = moduleFacade.getSlotFacade(3);
            legacyMode = slotFacade.legacyProperty();
            frameTypeCmb.visibleProperty().bind(legacyMode.not());
            frameTypeCmb.managedProperty().bind(legacyMode.not());
            legacyFrameTypeCmb.visibleProperty().bind(legacyMode);
            legacyFrameTypeCmb.managedProperty().bind(legacyMode);
            getChildren().addAll(frameTypeCmb, legacyFrameTypeCmb);
        }
    }

}
