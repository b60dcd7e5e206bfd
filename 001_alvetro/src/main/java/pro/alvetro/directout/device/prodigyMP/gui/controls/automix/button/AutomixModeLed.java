/*
 * A small PRE or POST LED for one flex channel's automix mode value. Its parameters are the
 * channel index and the value it stands for, where 0 is labelled PRE and any other value POST.
 * setup makes it read-only unless the automix groups are in GAIN mode. linkToProperties takes the
 * channel's automix mode property and makes a click write this LED's value to the channel, while
 * updateStatus lights it when the channel's value equals its own.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automix.button;

import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupsFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomixModeLed extends DefaultOnOffLed {

    // ------------------------------------------------------------------------------------------ Listenable
    @SuppressWarnings("unused")
    @DefaultListenable
    private ReadOnlyIntegerProperty prePostFadeProperty;

//    ==================================================================================================================
//    PUBLIC
//    ==================================================================================================================

    public AutomixModeLed(VirtualDeviceFX virtualDeviceFX, int idx, int preFade) {
        super(virtualDeviceFX,
                new DefaultControlParameter("idx", idx),
                new DefaultControlParameter("preFade", preFade));
    }

//    ==================================================================================================================
//    PRIVATE
//    ==================================================================================================================

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setShowText(true);
        removeStandardTextListener();
        int preFade = (int) getParameters().get("preFade");
        // Only 0 reads PRE; 1 or any other value reads POST.
        String text = preFade == 0 ? "PRE" : "POST";
        setText(text);
        setPrefSize(30D, 30D);
        setFont(FontManager.getFont("Arial Bold", 7D));

        AutomixGroupsFacade automixGroupsFacade = AutomixGroupsFacade.getInstance(virtualDeviceFX);

        // only editable while the automix groups run in gain mode
        readOnlyProperty().bind(Bindings.createBooleanBinding(
                () -> {
                    // Recomputed on each mode change; a null mode or any mode other than GAIN
                    // makes the LED read-only.
                    AutomixGroupsFacade.Mode mode = automixGroupsFacade.getMode();
                    if (Objects.equals(mode, AutomixGroupsFacade.Mode.GAIN)) return false;
                    return true;
                }, automixGroupsFacade.modeProperty()));

    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int idx = (int) getParameters().get("idx");
        int value = (int) getParameters().get("preFade");

        List<ProdigyMPFlexChannelFX> flexChannels = ProdigyMPDspFacade.getInstance(virtualDeviceFX).getFlexChannels();
        // idx is a 0-based position in the DSP facade's flex channel list.
        ProdigyMPFlexChannelFX flexChannelFX = flexChannels.get(idx);
        prePostFadeProperty = flexChannelFX.automixModeProperty();

        // Writes this LED's own preFade value, so clicking an LED that is already lit writes the
        // same value again.
        setOnMouseClicked(event -> {
            // Checked at click time because the read-only binding follows the groups' mode and can
            // change after linking.
            if (isReadOnly()) return;
            flexChannelFX.setAutomixMode(value);
        });
    }

    public void updateStatus() {
        int isPreFade = (int) getParameters().get("preFade");
        int prePostFade = prePostFadeProperty.get();

        // Compares the boxed ints by value: when the channel holds 0, the LED created with preFade
        // 0 lights and any other LED for that channel does not.
        if (Objects.equals(isPreFade, prePostFade)) {
            setSelected(true);
        } else {
            setSelected(false);
        }

    }

}
