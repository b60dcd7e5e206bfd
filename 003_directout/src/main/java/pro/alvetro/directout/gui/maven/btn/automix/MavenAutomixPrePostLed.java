/*
 * LED that selects the pre or post fade automix value of one flex channel, with one LED per value.
 * The constructor stores the channel index and the value this LED stands for. setup labels the LED
 * and ties its read-only state to the automix groups mode. linkToProperties binds the LED to the
 * channel's automix mode property and makes a click write this LED's value. updateStatus lights
 * the LED when the channel's current value equals its own.
 */
package pro.alvetro.directout.gui.maven.btn.automix;

import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupsFacade;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupsFacade.Mode;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenAutomixPrePostLed extends DefaultOnOffLed {

    @DefaultListenable
    private ReadOnlyIntegerProperty prePostFadeProperty;

    public MavenAutomixPrePostLed(VirtualDeviceFX virtualDeviceFX, int idx, int preFade) {
        super(virtualDeviceFX, new DefaultControlParameter("idx", idx), new DefaultControlParameter("preFade", preFade));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setShowText(true);
        removeStandardTextListener();
        int preFade = (int)getParameters().get("preFade");
        // Only 0 is labelled PRE; any other value, for example 1, is labelled POST.
        String text = preFade == 0 ? "PRE" : "POST";
        setText(text);
        GUIHelper.setPrefSize(this, 30, 30);
        setFont(FontManager.getFont("Arial Bold", 7));
        AutomixGroupsFacade groupsFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade().getAutomixGroupsFacade();
        // Pre/post selection is only editable in gain mode
        readOnlyProperty().bind(Bindings.createBooleanBinding(() -> {
            // Any mode other than GAIN, including null, makes the LED read-only. Listing
            // modeProperty as a dependency re-evaluates this on every mode change.
            Mode mode = groupsFacade.getMode();
            return !Objects.equals(mode, Mode.GAIN);
        } , groupsFacade.modeProperty()));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int idx = (int)getParameters().get("idx");
        int value = (int)getParameters().get("preFade");
        List<MavenFlexChannelFX> flexChannels = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade().getFlexChannels();
        // idx must be a valid position in the flex channel list, otherwise get throws.
        MavenFlexChannelFX flexChannelFX = flexChannels.get(idx);
        prePostFadeProperty = flexChannelFX.automixModeProperty();

        setOnMouseClicked(event -> {
            // Clicks while read-only are ignored, so the channel's value is only written in GAIN
            // mode.
            if(isReadOnly()) {
                return;
            }
            flexChannelFX.setAutomixMode(value);
        });


    }

    public void updateStatus() {
        int isPreFade = (int)getParameters().get("preFade");
        int prePostFade = prePostFadeProperty.get();

        // Both ints are boxed, so equality compares values. For example, an LED built with preFade
        // 0 lights when the channel's automix mode is 0.
        boolean selected = Objects.equals(isPreFade, prePostFade);
        setSelected(selected);


    }




}
