/*
 * On/off LED that picks pre- or post-fade automix handling for one flex channel. Each instance
 * carries a channel index and the value it stands for (0 is labelled PRE, any other value POST).
 * It is lit when the channel's automix mode property equals that value, and a click writes that
 * value to the channel. setup binds the read-only state to the group automix mode so that clicks
 * do nothing outside GAIN mode. linkToProperties must run before updateStatus because it supplies
 * the channel property.
 */
package pro.alvetro.directout.gui.ace.controls.btn.automix;

import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.automix.AutomixGroupsFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceAutomixPrePostLed extends DefaultOnOffLed {

    private static final String PARAMETER_INDEX = "idx";

    /**
     * This value is compared directly with the channel's automix mode and written to the channel
     * on click.
     */
    private static final String PARAMETER_PREFADE = "preFade";

    private static final String PRE = "PRE";

    private static final String POST = "POST";

    @DefaultListenable
    private ReadOnlyIntegerProperty prePostFadeProperty;

    public AceAutomixPrePostLed(VirtualDeviceFX virtualDeviceFX, int idx, int preFade) {
        super(virtualDeviceFX,
                new DefaultControlParameter(PARAMETER_INDEX, idx),
                new DefaultControlParameter(PARAMETER_PREFADE, preFade));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        super.setup(virtualDeviceFX);

        setShowText(true);

        removeStandardTextListener();

        int preFade = (int) getParameters().get(PARAMETER_PREFADE);
        // Only 0 reads as PRE; for example, a preFade of 1 or any other nonzero value gives POST.
        String text = preFade == 0
                ? PRE
                : POST;

        setText(text);

        GUIHelper.setPrefSize(this, 30, 30);

        setFont(FontManager.getFont("Arial Bold", 7));

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        AutomixGroupsFacade groupsFacade = dspFacade.getAutomixGroupsFacade();

        // pre/post can only be changed while the automix runs in gain mode
        readOnlyProperty().bind(
                Bindings.createBooleanBinding(() -> {

                    // The binding is recomputed whenever modeProperty changes, so switching from
                    // GAIN to PRIORITY makes the LED read-only; a null mode also counts as not
                    // GAIN.
                    AutomixGroupsFacade.Mode mode = groupsFacade.getMode();
                    return !Objects.equals(mode, AutomixGroupsFacade.Mode.GAIN);

                }, groupsFacade.modeProperty())
        );

    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        int idx = (int) getParameters().get(PARAMETER_INDEX);
        int value = (int) getParameters().get(PARAMETER_PREFADE);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        List<AceFlexChannelFX> flexChannels = dspFacade.getFlexChannels();
        // idx must be a valid position in the flex channel list; otherwise get throws
        // IndexOutOfBoundsException before the property or the handler is set.
        AceFlexChannelFX flexChannelFX = flexChannels.get(idx);

        prePostFadeProperty = flexChannelFX.automixModeProperty();

        // The handler checks isReadOnly at click time, so the GAIN-only rule depends on the
        // binding made in setup.
        setOnMouseClicked(event -> {

            if (isReadOnly())
                return;

            // Writes the value captured above, for example 1 for a POST LED.
            flexChannelFX.setAutomixMode(value);
        });

    }

    public void updateStatus() {

        int isPreFade = (int) getParameters().get(PARAMETER_PREFADE);
        int prePostFade = prePostFadeProperty.get();
        // Both ints are boxed and compared by value; for example, a parameter of 0 and a channel
        // mode of 0 light the PRE LED.
        boolean selected = Objects.equals(isPreFade, prePostFade);
        setSelected(selected);
    }
}
