package pro.alvetro.directout.gui.prodigy.panels.channels;

import org.reactfx.util.TriConsumer;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;

/**
 * Channels tab of the output faders, built from faderClass. sourcesLabelActivator shows or hides
 * the source labels of the faders. Subclasses register their tab groups with init.
 */
public abstract class ProdigyOutputChannelsTab extends ProdigyChannelsTab {

    public ProdigyOutputChannelsTab(ProdigyHome home, Class<? extends ProdigyLineFader> faderClass,
                                    TriConsumer<CenterVirtualDeviceFXComponent, RegularFader<?>[], Boolean> sourcesLabelActivator) {
        super(home, MultiselectionType.OUTPUT, faderClass, sourcesLabelActivator);
    }
}
