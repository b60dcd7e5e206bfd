/*
 * Meter for a MADI output slot. After the inherited setup, it loads the slot's output channels
 * from the first channel, using the inherited channel-count observable. It supplies its tab path
 * from the device's MADI output tab lookup, and it derives the spill type from the last character
 * of the slot payload.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.output;

import java.util.List;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class ProdigyMXMadiOutputMosEyecMeter extends ProdigyMXOutputMosEyecMeter {

    public ProdigyMXMadiOutputMosEyecMeter(
            VirtualDeviceFX virtualDeviceFX,
            int rows, int columns,
            double height, double width,
            double spacing, double ledMargin,
            ProdigyMXFacade.Slot slot
    ) {
        super(
                virtualDeviceFX,
                rows, columns,
                height, width,
                spacing, ledMargin,
                slot
        );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        List<? extends ChannelFX> theChannels = ProdigyMXFacade.getInstance(virtualDeviceFX).getOutputChannelsFromSlot(theSlot);
        // The window starts at channel 0, so the whole slot is shown up to the observable count.
        changeChannels(theChannels, 0, channelNumberObservable);
    }

    @Override
    protected TabKey[] getSpecificTab(ProdigyMXFacade.Slot slot) {
        return ProdigyMXFacade.getSpecificMadiOutputTab(slot);
    }

    @Override
    protected MeterSpillType getTheSpillType(ProdigyMXFacade.Slot slot) {
        String payload = slot.getPayload();
        // Only the last character is used. An empty payload makes substring throw
        // StringIndexOutOfBoundsException.
        String idx = payload.substring(payload.length() - 1);
        String name = "MADI" + idx + "_OUT";
        // A payload ending in 2 gives MADI2_OUT; a name with no matching constant makes valueOf
        // throw IllegalArgumentException.
        return MeterSpillType.valueOf(name);
    }
}
