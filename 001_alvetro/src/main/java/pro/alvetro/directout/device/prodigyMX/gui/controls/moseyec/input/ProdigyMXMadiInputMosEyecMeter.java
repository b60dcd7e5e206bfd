/*
 * Meter for an MADI input slot of the MX. After the inherited setup it shows all of the slot's
 * input channels from index 0, with the count following the slot's valid-channel property. It
 * derives its tab path and spill type from the slot.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.input;

import java.util.List;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class ProdigyMXMadiInputMosEyecMeter extends ProdigyMXInputMosEyecMeter {

    public ProdigyMXMadiInputMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height,
                                          double width, double spacing, double ledMargin, ProdigyMXFacade.Slot slot) {
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, slot);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        List<? extends ChannelFX> theChannels = ProdigyMXFacade.getInstance(virtualDeviceFX).getInputChannelsFromSlot(theSlot);

        changeChannels(theChannels, 0, channelNumberObservable);
    }

    @Override
    protected TabKey[] getSpecificTab(ProdigyMXFacade.Slot slot) {
        return ProdigyMXFacade.getSpecificMadiInputTab(slot);
    }

    @Override
    protected MeterSpillType getTheSpillType(ProdigyMXFacade.Slot slot) {
        String payload = slot.getPayload();
        // The spill constant is built from the payload's last character, so a payload ending in 2
        // gives MADI2_IN. An empty payload makes substring throw, and a name with no matching
        // constant makes valueOf throw IllegalArgumentException.
        String idx = payload.substring(payload.length() - 1);
        String name = "MADI" + idx + "_IN";

        return MeterSpillType.valueOf(name);
    }
}
