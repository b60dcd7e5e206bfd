/*
 * Stores the type, home and GUI components once, then produces a new multiselection for a given
 * channel array on each createMultiselection call.
 */
package pro.alvetro.components.presentation.multiselection;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class MultiselectionBuilder {

    private final DeviceHome home;
    private final MultiselectionType type;
    private final GUIComponent component;
    private final GUIComponent[] components;

    public MultiselectionBuilder(MultiselectionType type, DeviceHome home, GUIComponent component, GUIComponent... components) {
        this.home = home;
        this.type = type;
        this.component = component;
        this.components = components;
    }

    public Multiselection createMultiselection(ChannelFX[] channels) {
        Multiselection multiselection;
        // Only OUTPUT is handled explicitly; every other type, INPUT included, produces an input
        // multiselection.
        switch (type) {
            case OUTPUT: {
                // An empty fader array picks the fader-based constructor, and the channels are
                // applied afterwards through setChannels.
                multiselection = new OutputMultiselection(home, new RegularFader[0], component, components);
                break;
            }
            default: {
                multiselection = new InputMultiselection(home, new RegularFader[0], component, components);
            }
        }
        multiselection.setChannels(channels);
        return multiselection;
    }
}
