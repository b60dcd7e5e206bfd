/*
 * Meter eye over the device's flattened input channels that tracks which module sits in each of
 * eight slots. init creates an empty eight-entry array, and linkToProperties fills it with the
 * status properties slot1Module to slot8Module. applySlots decodes each property's integer code
 * into an IOSlot and passes all eight, in slot order, to SlotsMeterEyeHelper.applyInputSlot. The
 * calls must come in that order, because the array and its entries start null.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.eyes;

import java.util.Arrays;
import java.util.List;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.metereye.SlotsMeterEyeHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMCInputMeterEye extends ProdigyMCMeterEye {

    private PropertyFX[] slotModules;

    public ProdigyMCInputMeterEye(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(virtualDeviceFX, virtualDeviceFX.getFlattenChannelInList(), radius);
    }

    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);
        slotModules = new PropertyFX[8];
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        for(int i=1; i<=8; i++)
            slotModules[i-1] = virtualDeviceFX.getStatusProperty("slot" + i + "Module");
    }

    @Override
    protected void applySlots() {
        List<ProdigyData.IOSlot> tmp = Arrays.stream(slotModules).map(p -> {
                    Integer code = p.getValue(Integer.class);
                    return ProdigyData.IOSlot.getFromCode(code);
                }).toList();
        SlotsMeterEyeHelper.applyInputSlot(this, tmp.toArray(new ProdigyData.IOSlot[0]));
    }
}
