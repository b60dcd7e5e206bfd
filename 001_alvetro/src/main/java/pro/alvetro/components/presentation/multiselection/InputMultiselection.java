/*
 * Builds a multiselection of the input kind. Each constructor passes the base class the home's
 * virtual device, or null when the home is null, together with the INPUT type and the input
 * colour. The three constructors differ only in what they start from: a channel array, nothing, or
 * an array of faders. getMultiselectionService returns the input multiselection service.
 */
package pro.alvetro.components.presentation.multiselection;

import java.util.Objects;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class InputMultiselection extends Multiselection {

    public InputMultiselection(DeviceHome home, ChannelFX[] channels, GUIComponent component, GUIComponent ... components) {
        super(Objects.isNull(home) ? null : home.getVirtualDeviceFX(), channels, MultiselectionType.INPUT, Multiselection.INPUT_MULTISELECTION_COLOR, component, components);
    }

    public InputMultiselection(DeviceHome home, GUIComponent component, GUIComponent ... components) {
        // The cast picks which base-class constructor to call, because a bare null would fit both
        // the channel-array and the fader-array overloads.
        super(Objects.isNull(home) ? null : home.getVirtualDeviceFX(), (ChannelFX []) null, MultiselectionType.INPUT, Multiselection.INPUT_MULTISELECTION_COLOR, component, components);
    }

    public InputMultiselection(DeviceHome home, RegularFader<?> [] faders, GUIComponent component, GUIComponent ... components) {
        super(Objects.isNull(home) ? null : home.getVirtualDeviceFX(), faders, MultiselectionType.INPUT, Multiselection.INPUT_MULTISELECTION_COLOR, component, components);
    }

    @Override
    public MultiselectionService getMultiselectionService() {
        return MultiselectionService.getInputMultiselectionService();
    }
}
