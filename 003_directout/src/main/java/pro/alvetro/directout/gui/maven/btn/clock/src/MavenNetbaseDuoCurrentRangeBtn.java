/*
 * Reuses the inherited NetbaseDuoCurrentRangeBtn, supplying its clock range from the Maven facade
 * instead.
 */
package pro.alvetro.directout.gui.maven.btn.clock.src;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.gui.prodigy.clock.src.NetbaseDuoCurrentRangeBtn;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNetbaseDuoCurrentRangeBtn extends NetbaseDuoCurrentRangeBtn {
    public MavenNetbaseDuoCurrentRangeBtn(VirtualDeviceFX proxy, int moduleIdx, int slotIdx) {
        super(proxy,moduleIdx,slotIdx);
    }

    @Override
    protected ReadOnlyObjectProperty<ASMData.ClockRange> getClockRangeProperty(VirtualDeviceFX virtualDeviceFX) {
        // Follows network module moduleIdx to its NetbaseDuo module facade and slot slotIdx, and
        // returns that slot's srcFsStatus property; both indices are inherited fields.
        return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(moduleIdx).getNetbaseDuoModuleFacade().getSlotFacade(slotIdx).srcFsStatusProperty();
    }


}
