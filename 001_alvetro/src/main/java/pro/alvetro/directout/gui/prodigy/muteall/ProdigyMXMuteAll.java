/*
 * MUTE ALL button over eight properties: muteAllMadi1 and muteAllMadi2 plus muteAllNetwork1 to
 * muteAllNetwork6, without muteAllSlots. A click mutes all eight unless every one is already
 * muted, in which case it unmutes them. The button shows muted only when all eight are true.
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
        return new PropertyFX[]{
                virtualDeviceFX.getProperty("muteAllMadi1"),
                virtualDeviceFX.getProperty("muteAllMadi2"),
                virtualDeviceFX.getProperty("muteAllNetwork1"),
                virtualDeviceFX.getProperty("muteAllNetwork2"),
                virtualDeviceFX.getProperty("muteAllNetwork3"),
                virtualDeviceFX.getProperty("muteAllNetwork4"),
                virtualDeviceFX.getProperty("muteAllNetwork5"),
                virtualDeviceFX.getProperty("muteAllNetwork6")
        };
    }
}
