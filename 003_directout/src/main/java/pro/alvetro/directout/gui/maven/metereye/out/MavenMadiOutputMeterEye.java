/*
 * Meter eye for a MADI output slot. Setup runs the parent setup, which wires a double-click to the
 * MADI output tab, and then hands the slot's output channels to changeChannels starting at index
 * 0, together with the channel-number observable. The spill type comes from the last character of
 * the slot payload. clone builds a new eye through the three-argument constructor.
 */
package pro.alvetro.directout.gui.maven.metereye.out;

import java.util.List;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterSpillType;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class MavenMadiOutputMeterEye extends MavenOutputMeterEye {

    public MavenMadiOutputMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, BasicMavenFacade.Slot slot) {
        super(virtualDeviceFX, radius, slot);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        List<MavenOutputChannelFX> channels = theFacade.getOutputChannelsFromSlot(theSlot);
        // The start index 0 is used because a MADI slot is shown as a single block, unlike the
        // 64-channel network blocks.
        changeChannels(channels, 0, channelNumberObservable);
    }


    @Override
    protected TabKey[] getSpecificTab(BasicMavenFacade.Slot slot) {
        return BasicMavenFacade.getSpecificMadiOutputTab(slot);
    }

    @Override
    protected MavenMeterSpillType getTheSpillType() {
        String payload = theSlot.getPayload();
        // Only the final character is used, so a payload ending in 2 maps to MADI2_OUT. An empty
        // payload makes substring throw.
        String idx = payload.substring(payload.length() -1);
        String name = "MADI" + idx + "_OUT";
        return MavenMeterSpillType.valueOf(name);
    }

    @Override
    public MeterEye clone() {
        try {
            // Reflection on getClass() means a subclass is rebuilt through its own constructor
            // with this signature. If any step fails, the error is logged and null is returned.
            return this
                    .getClass()
                    .getConstructor(
                            VirtualDeviceFX.class,
                            double.class,
                            BasicMavenFacade.Slot.class)
                    .newInstance(
                            this.getVirtualDeviceFX(),
                            this.getRadius(),
                            this.theSlot
                    );
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return null;
    }
}
