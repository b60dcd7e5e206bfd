/*
 * LED that selects pre- or post-fade automix for one flex channel. The preFade parameter fixes the
 * value it stands for, and the LED is lit when the channel's automix mode equals that value.
 * Clicking writes the value to the channel, but only while the global automix mode is GAIN; in
 * every other mode the control is bound read-only and clicks are ignored. In linkToProperties, the
 * channel index picks the entry from the DSP facade's flex channel list.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.automix.button;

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
        // Only 0 is labelled PRE; 1 or any other value is labelled POST, yet selection still
        // compares the exact number.
        String text = preFade == 0 ? "PRE" : "POST";
        setText(text);
        setPrefSize(30,30);
        setFont(FontManager.getFont("Arial Bold",7));

        //Bind read only
        AutomixGroupsFacade automixGroupsFacade = AutomixGroupsFacade.getInstance(virtualDeviceFX);
        // The binding recomputes whenever the groups mode property changes, so switching to
        // PRIORITY makes the LED read-only at once.
        readOnlyProperty().bind(Bindings.createBooleanBinding(() -> {
            AutomixGroupsFacade.Mode mode = automixGroupsFacade.getMode();
            if(Objects.equals(mode, AutomixGroupsFacade.Mode.GAIN)) {
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        }, automixGroupsFacade.modeProperty()));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int idx = (int) getParameters().get("idx");
        int value =  (int) getParameters().get("preFade");
        List<ProdigyMPFlexChannelFX> flexChannels = ProdigyMPDspFacade.getInstance(virtualDeviceFX).getFlexChannels();
        // idx must be a valid index into the flex channel list, or get throws.
        ProdigyMPFlexChannelFX flexChannelFX = flexChannels.get(idx);
        prePostFadeProperty = flexChannelFX.automixModeProperty();
        setOnMouseClicked(event -> {
            if(isReadOnly()) {
                return;
            }
            flexChannelFX.setAutomixMode(value);
        });
    }

    @Override
    public void updateStatus() {
        int isPreFade = (int) getParameters().get("preFade");
        int prePostFade = prePostFadeProperty.get();
        // Objects.equals compares the boxed ints by value, so the LED with preFade 0 lights only
        // when the channel mode is exactly 0.
        if(Objects.equals(isPreFade,prePostFade)) {
            setSelected(true);
        } else {
            setSelected(false);
        }
    }
}
