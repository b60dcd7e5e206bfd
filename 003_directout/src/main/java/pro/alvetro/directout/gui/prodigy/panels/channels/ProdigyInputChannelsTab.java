package pro.alvetro.directout.gui.prodigy.panels.channels;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;

/**
 * Channels tab of the input faders. Subclasses register their tab groups with init.
 */
public abstract class ProdigyInputChannelsTab extends ProdigyChannelsTab {

    /**
     * Every fader is a ProdigySimpleInputFader.
     */
    public ProdigyInputChannelsTab(ProdigyHome home) {
        super(home, MultiselectionType.INPUT, null, null);
    }

    public ProdigyInputChannelsTab(ProdigyHome home, Class<? extends RegularFader<?>> faderClass) {
        super(home, MultiselectionType.INPUT, faderClass, null, null);
    }
}
