/*
 * Builds the MADI source frame-type column for a Prodigy MX network module. For each index it
 * shows either a normal or a legacy frame-type combo, depending on that slot's legacy flag.
 * Indices 0 and 1 use the combos created in initControls. For a MADI4 Netbase slot, the
 * constructor also adds combo pairs for indices 2 and 3, each bound to the legacy property of the
 * matching slot facade from the MX module facade.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.cmb.ProdigyMXMadi2SrcFrameTypeCmb;
import pro.alvetro.directout.device.prodigyMX.gui.controls.cmb.ProdigyMXMadi2SrcLegacyFrameTypeCmb;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.Madi2SrcFrameBox;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadi2SrcFrameBox extends Madi2SrcFrameBox {

    public ProdigyMXMadi2SrcFrameBox(VirtualDeviceFX virtualDeviceFX, int module, ProdigyData.NetworkSlot slot) {
        super(virtualDeviceFX, module);

        if(!slot.isMadi4Netbase())
            return;

        // Calls this class's override, so the slot facades come from the MX network facade for
        // this module.
        final BasicMadi2ModuleFacade moduleFacade = getMadi2SrcModuleFacade(virtualDeviceFX, module);

        final ProdigyMXMadi2SrcFrameTypeCmb frameTypeCmb = new ProdigyMXMadi2SrcFrameTypeCmb(virtualDeviceFX, module, 2);
        final ProdigyMXMadi2SrcLegacyFrameTypeCmb legacyFrameTypeCmb = new ProdigyMXMadi2SrcLegacyFrameTypeCmb(virtualDeviceFX, module, 2);

        final ProdigyMadi2SlotFacade slotFacade = moduleFacade.getSlotFacade(2);
        final ReadOnlyBooleanProperty legacyMode = slotFacade.legacyProperty();

        // Both combos are bound to opposite values of the same flag, so exactly one is shown.
        // Binding managed as well keeps the hidden one from taking layout space.
        frameTypeCmb.visibleProperty().bind(legacyMode.not());
        frameTypeCmb.managedProperty().bind(legacyMode.not());
        legacyFrameTypeCmb.visibleProperty().bind(legacyMode);
        legacyFrameTypeCmb.managedProperty().bind(legacyMode);

        getChildren().addAll(frameTypeCmb,legacyFrameTypeCmb);

        // Same wiring as above for index 3, with its own slot facade and legacy flag.
        final ProdigyMXMadi2SrcFrameTypeCmb frameTypeCmb1 = new ProdigyMXMadi2SrcFrameTypeCmb(virtualDeviceFX, module, 3);
        final ProdigyMXMadi2SrcLegacyFrameTypeCmb legacyFrameTypeCmb1 = new ProdigyMXMadi2SrcLegacyFrameTypeCmb(virtualDeviceFX, module, 3);

        final ProdigyMadi2SlotFacade slotFacade1 = moduleFacade.getSlotFacade(3);
        final ReadOnlyBooleanProperty legacyMode1 = slotFacade1.legacyProperty();

        frameTypeCmb1.visibleProperty().bind(legacyMode1.not());
        frameTypeCmb1.managedProperty().bind(legacyMode1.not());
        legacyFrameTypeCmb1.visibleProperty().bind(legacyMode1);
        legacyFrameTypeCmb1.managedProperty().bind(legacyMode1);

        getChildren().addAll(frameTypeCmb1,legacyFrameTypeCmb1);
    }

    @Override
    protected void initControls(VirtualDeviceFX virtualDeviceFX) {
        // Creates the normal and legacy combos for indices 0 and 1 into inherited fields; no
        // visibility binding is done here.
        frameTypeCmb1 = new ProdigyMXMadi2SrcFrameTypeCmb(virtualDeviceFX, module, 0);
        frameTypeCmb2 = new ProdigyMXMadi2SrcFrameTypeCmb(virtualDeviceFX, module, 1);

        legacyFrameTypeCmb1 = new ProdigyMXMadi2SrcLegacyFrameTypeCmb(virtualDeviceFX, module, 0);
        legacyFrameTypeCmb2 = new ProdigyMXMadi2SrcLegacyFrameTypeCmb(virtualDeviceFX, module, 1);
    }

    @Override
    protected BasicMadi2ModuleFacade getMadi2SrcModuleFacade(VirtualDeviceFX virtualDeviceFX, int module) {
        // Goes through the MX facade for this device to the network facade for this module and
        // returns its MADI module facade.
        return ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(module).getMadi2ModuleFacade();
    }
}
