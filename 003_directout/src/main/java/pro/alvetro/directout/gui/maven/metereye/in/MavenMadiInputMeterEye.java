/*
 * A meter eye for the input channels of a MADI slot. Setup runs the input base setup, then binds
 * the slot's input channels from index 0, with the meter count following the channel count
 * observable. The tab path and spill type are derived from the slot. clone rebuilds an equal eye
 * by reflection from the device, radius and slot.
 */
package pro.alvetro.directout.gui.maven.metereye.in;

import java.util.List;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterSpillType;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class MavenMadiInputMeterEye  extends MavenInputMeterEye {
    public MavenMadiInputMeterEye(VirtualDeviceFX device, double radius, BasicMavenFacade.Slot slot){
        super(device, radius, slot);
    }
    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        List<MavenInputChannelFX> theChannels = theFacade.getInputChannelsFromSlot(theSlot);
        // Channels start at index 0, and how many are shown follows the observable rather than a
        // fixed count.
        changeChannels(theChannels, 0, channelNumberObservable);
    }
    @Override
    protected TabKey[] getSpecificTab(BasicMavenFacade.Slot slot) {
        return BasicMavenFacade.getSpecificMadiInputTab(slot);
    }

    @Override
    protected MavenMeterSpillType getTheSpillType() {
        // The spill type name is built from the last character of the slot payload. For example, a
        // payload ending in "2" gives "MADI2_IN". If no constant has that name, valueOf throws
        // IllegalArgumentException.
        String payload = theSlot.getPayload();
        String idx = payload. substring(payload. length() - 1);
        String name = "MADI" + idx+"_IN";
        return MavenMeterSpillType.valueOf(name);
    }

    @Override
    public MeterEye clone() {
        // The constructor is found by its exact signature, so subclasses must keep a public
        // (VirtualDeviceFX, double, Slot) constructor. Any failure is logged and null is returned.
        try {
            return this.getClass()
                    .getConstructor(VirtualDeviceFX.class, double.class, BasicMavenFacade.Slot.class)
                    .newInstance(this.getVirtualDeviceFX(),this.getRadius(), this.theSlot);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
            return null;
        }
    }


}
