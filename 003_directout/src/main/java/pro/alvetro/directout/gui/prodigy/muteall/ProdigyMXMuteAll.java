/*
 * Mute-all button labeled "MUTE ALL" that covers nine device mute-all flags: two MADI, six network
 * and one DSP. A click mutes all nine unless all are already muted, in which case it unmutes them.
 */
package pro.alvetro.directout.gui.prodigy.muteall;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMuteAll extends BasicProdigyMuteButton {

    public ProdigyMXMuteAll(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "MUTE\nALL");
    }

    @Override
    protected PropertyFX[] getPropertiesFX(VirtualDeviceFX virtualDeviceFX) {
        // Order does not matter, because the base class combines these values with AND and writes
        // one value to all of them.
        return new PropertyFX[] {
                virtualDeviceFX.getProperty("muteAllMadi1"),
                virtualDeviceFX.getProperty("muteAllMadi2"),
                virtualDeviceFX.getProperty("muteAllNetwork1"),
                virtualDeviceFX.getProperty("muteAllNetwork2"),
                virtualDeviceFX.getProperty("muteAllNetwork3"),
                virtualDeviceFX.getProperty("muteAllNetwork4"),
                virtualDeviceFX.getProperty("muteAllNetwork5"),
                virtualDeviceFX.getProperty("muteAllNetwork6"),
                virtualDeviceFX.getProperty("muteAllDsp")
        };
    }

}
