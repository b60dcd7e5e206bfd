/*
 * Meter eye for a MADI output slot. After the base setup it loads every output channel of the slot
 * from the facade, starting at channel 0. Double-click opens the MADI output tab for the slot, and
 * the spill type name is built from the last character of the slot payload.
 */
package pro.alvetro.directout.gui.ace.metereye.out;

import java.util.List;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.gui.ace.stage.metereye.AceMeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class AceMadiOutputMeterEye extends AceOutputMeterEye {

    public AceMadiOutputMeterEye(final VirtualDeviceFX virtualDeviceFX, final double radius, final AceFacade.Slot slot) {
        super(virtualDeviceFX, radius, slot);
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        List<AceOutputChannelFX> channels = theFacade.getOutputChannelsFromSlot(theSlot);

        // There is no block offset here, unlike the network eye, so the channel list always starts
        // at the slot's first channel.
        changeChannels(channels, 0, channelNumberObservable);
    }

    @Override
    protected TabKey[] getSpecificTab(final AceFacade.Slot slot) {
        return AceFacade.getSpecificMadiOutputTab(slot);
    }

    @Override
    protected AceMeterSpillType getTheSpillType() {
        // A payload ending in 2 gives MADI2_OUT. valueOf throws IllegalArgumentException when no
        // constant has that name, and substring throws on an empty payload.
        String payload = theSlot.getPayload();
        String idx = payload.substring(payload.length() - 1);

        String name = "MADI" + idx + "_OUT";

        return AceMeterSpillType.valueOf(name);
    }

    @Override
    public MeterEye clone() {
        try {

            // Copies by reflection through the public three-argument constructor. Any failure is
            // logged and null is returned.
            return (MeterEye) (this.getClass()
                                   .getConstructor(VirtualDeviceFX.class, double.class, AceFacade.Slot.class)
                                   .newInstance(getVirtualDeviceFX(), getRadius(), theSlot));
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
            return null;
        }
    }
}
