/*
 * Abstract base for Maven input channel panels that only forwards to the shared channels panel
 * through three constructors. One takes no fader type, one takes an input fader type, and one
 * takes a line fader type plus a callback that receives the canvas, the faders and a Boolean flag
 * for the sources label. The first two pass INPUT multiselection, and the third passes OUTPUT.
 */
package pro.alvetro.directout.gui.maven.home.pane.input.channel;

import org.reactfx.util.TriConsumer;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.home.pane.MavenChannelsPanel;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;

public abstract class BasicMavenInputChannelsPanel extends MavenChannelsPanel {

    public BasicMavenInputChannelsPanel(BasicMavenHome home) {
        super(home, MultiselectionType.INPUT, null, null);
    }

    public BasicMavenInputChannelsPanel(BasicMavenHome home, Class<? extends RegularFader<?>> inputFaderType) {
        super(home, MultiselectionType.INPUT, inputFaderType, null, null);
    }

    public BasicMavenInputChannelsPanel(BasicMavenHome home, Class<? extends ProdigyLineFader> faderType,
                                        TriConsumer<CenterVirtualDeviceFXComponent, RegularFader<?>[], Boolean> sourcesLabelActivator) {
        super(home, MultiselectionType.OUTPUT, faderType, sourcesLabelActivator);
    }
}
