/*
 * Abstract base for Maven output channel panels. Its one constructor passes the home view, the
 * line fader type and the sources-label callback to the shared channels panel with OUTPUT
 * multiselection, and it adds no state or behaviour of its own.
 */
package pro.alvetro.directout.gui.maven.home.pane.output.channel;

import org.reactfx.util.TriConsumer;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.home.pane.MavenChannelsPanel;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;

public abstract class BasicMavenOutputChannelsPanel extends MavenChannelsPanel {

    public BasicMavenOutputChannelsPanel(BasicMavenHome home, Class<? extends ProdigyLineFader> faderType,
                                         TriConsumer<CenterVirtualDeviceFXComponent, RegularFader<?>[], Boolean> sourcesLabelActivator) {
        super(home, MultiselectionType.OUTPUT, faderType, sourcesLabelActivator);
    }
}
