/*
 * LED for one flex channel's automix pre/post setting. setup labels and sizes it and makes it
 * read-only whenever the groups' mode is not GAIN. linkToProperties picks the flex channel by idx,
 * watches that channel's automix mode, and installs a click handler that writes this LED's value.
 * updateStatus lights the LED when the channel's mode equals that value. updateStatus relies on
 * linkToProperties having set the watched property first.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.automix.button;

import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.automix.AutomixGroupsFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomixModeLed extends DefaultOnOffLed {

    @DefaultListenable
    private ReadOnlyIntegerProperty prePostFadeProperty;

    public AutomixModeLed(VirtualDeviceFX virtualDeviceFX, int idx, int preFade) {
        super(virtualDeviceFX,
            new DefaultControlParameter("idx", idx),
            new DefaultControlParameter("preFade", preFade)
        );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setShowText(true);
        removeStandardTextListener();
        int preFade = (int) getParameters().get("preFade");
        // Only 0 is labelled PRE; every other value, for example 1, shows POST.
        String text = preFade == 0 ? "PRE" : "POST";
        setText(text);
        setPrefSize(30, 30);
        setFont(FontManager.getFont("Arial Bold", 7));

        AutomixGroupsFacade automixGroupsFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getAutomixGroupsFacade();
        // Pre/post selection is only editable in GAIN mode
        readOnlyProperty().bind(Bindings.createBooleanBinding(
            () -> {
                AutomixGroupsFacade.Mode mode = automixGroupsFacade.getMode();
                if (Objects.equals(mode, AutomixGroupsFacade.Mode.GAIN)) {
                    return false;
                } else {
                    return true;
                }
            },
            automixGroupsFacade.modeProperty()
        ));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        int idx = (int) getParameters().get("idx");
        int value = (int) getParameters().get("preFade");

        List<ProdigyMXFlexChannelFX> flexChannels = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getFlexChannels();
        // idx is a zero-based index into the flex channel list; a value outside it throws
        // IndexOutOfBoundsException.
        ProdigyMXFlexChannelFX flexChannelFX = flexChannels.get(idx);
        prePostFadeProperty = flexChannelFX.automixModeProperty();

        setOnMouseClicked(event -> {
            // Clicks do nothing while read-only, that is, outside GAIN mode.
            if (isReadOnly()) {
                return;
            }
            // Writes the LED's preFade parameter, so clicking the PRE LED sets the channel's mode
            // to 0.
            flexChannelFX.setAutomixMode(value);
        });
    }

    public void updateStatus() {
        int isPreFade = (int) getParameters().get("preFade");
        int prePostFade = prePostFadeProperty.get();
        // Compares boxed integers: with preFade 0, a channel mode of 0 lights the LED and a mode
        // of 1 turns it off.
        if (Objects.equals(isPreFade, prePostFade)) {
            setSelected(true);
        } else {
            setSelected(false);
        }
    }
}
