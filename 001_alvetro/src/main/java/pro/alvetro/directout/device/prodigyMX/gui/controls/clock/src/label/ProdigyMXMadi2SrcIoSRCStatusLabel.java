/*
 * Supplies the MADI-2 SRC status label with its Prodigy MX data. Each hook walks the device facade
 * for the given virtual device down through the network module at moduleIdx, its MADI-2 module
 * facade and the slot facade at slotIdx, then returns one read-only SRC flag of that slot.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.label;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.label.Madi2SrcIoSRCStatusLabel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadi2SrcIoSRCStatusLabel extends Madi2SrcIoSRCStatusLabel {

    public ProdigyMXMadi2SrcIoSRCStatusLabel(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        super(virtualDeviceFX, moduleIdx, slotIdx, input);
    }

    /**
     * Reads the inherited moduleIdx and slotIdx fields, so the chain resolves against whatever
     * they hold at call time.
     */
    protected javafx.beans.property.ReadOnlyBooleanProperty getSrcInEnabledProperty(VirtualDeviceFX virtualDeviceFX) {
        return
                ProdigyMXFacade.getInstance(virtualDeviceFX)
                        .getNetworkFacade(moduleIdx)
                        .getMadi2ModuleFacade()
                        .getSlotFacade(slotIdx)
                        .srcInProperty();
    }

    /**
     * Follows the same path as the input hook but ends at srcOutProperty, so the two hooks differ
     * only in which direction's flag they expose.
     */
    protected javafx.beans.property.ReadOnlyBooleanProperty getSrcOutEnabledProperty(VirtualDeviceFX virtualDeviceFX) {
        return
                ProdigyMXFacade.getInstance(virtualDeviceFX)
                        .getNetworkFacade(moduleIdx)
                        .getMadi2ModuleFacade()
                        .getSlotFacade(slotIdx)
                        .srcOutProperty();
    }
}
