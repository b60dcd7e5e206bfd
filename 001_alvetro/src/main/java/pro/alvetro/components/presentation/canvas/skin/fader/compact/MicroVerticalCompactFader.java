/*
 * A channel fader with no behaviour of its own beyond the inherited MicroCompactFader; it only
 * loads its artwork from the output compact fader SVG resource.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.compact;

import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class MicroVerticalCompactFader extends MicroCompactFader<ChannelFX> {


    public MicroVerticalCompactFader() {
        super(MicroVerticalCompactFader.class.getClassLoader().getResource("svg/faders/PatchPaneOutputCompactFader.svg"));
    }

    public MicroVerticalCompactFader(ChannelFX channelFX) {
        this();
        setChannelFX(channelFX);
    }

}
