/*
 * Connects the Netbase Duo SRC status label to Prodigy MX data. Its single hook resolves the
 * device facade, picks the network module at moduleIdx, takes its Netbase Duo module facade and
 * the slot at slotIdx, and returns that slot's read-only SRC flag.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.label;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.label.NetbaseDuoSRCStatusLabel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNetbaseDuoSRCStatusLabel extends NetbaseDuoSRCStatusLabel {
    public ProdigyMXNetbaseDuoSRCStatusLabel(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    /**
     * Each slot has one SRC flag here, with no input and output split as in the MADI-2 label.
     */
    protected javafx.beans.property.ReadOnlyBooleanProperty getSRCEnabledProperty(VirtualDeviceFX virtualDeviceFX) {
        return
                ProdigyMXFacade.getInstance(virtualDeviceFX)
                        .getNetworkFacade(moduleIdx)
                        .getNetbaseDuoModuleFacade()
                        .getSlotFacade(slotIdx)
                        .srcProperty();
    }
}
