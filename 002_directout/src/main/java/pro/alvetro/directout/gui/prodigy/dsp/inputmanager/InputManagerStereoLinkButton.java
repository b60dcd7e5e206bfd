/*
 * Toggles stereo linking between an input manager channel and its complementary pair, and shows
 * the link state as an on/off LED with a caption. relinkToProperties stores the facade that both
 * the click handler and updateStatus read, and until it runs both do nothing. Turning the link on
 * checks that the two channels share a mode, asks for confirmation, copies the lower-numbered
 * channel's settings to its partner and then sets stereo. Turning it off needs no dialog.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.control.Alert;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputManagerStereoLinkButton extends DefaultOnOffLed implements RebindableControl<ProdigyInputManagerFacade> {

    private ProdigyInputManagerFacade inputManagerFacade;

    @DefaultListenable
    private ReadOnlyBooleanProperty stereoProperty;

    public InputManagerStereoLinkButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 75.0, 25.0);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        removeStandardTextListener();
        setShowText(true);

        setText("STEREO LINK");

        setOnMouseClicked(event -> {
            if (inputManagerFacade == null)
                return;

            var complementaryFacade = inputManagerFacade.getComplementaryPairFacade();

            ProdigyInputManagerFacade left, right;

            // The lower-numbered channel is treated as left. For example, clicking channel 5 whose
            // pair is 4 gives left 4 and right 5, so settings are copied from the lower number
            // whichever button was clicked.
            if (inputManagerFacade.getNumber() < complementaryFacade.getNumber()) {
                left = inputManagerFacade;
                right = complementaryFacade;
            } else {
                left = complementaryFacade;
                right = inputManagerFacade;
            }

            // The requested state is the opposite of the current one, so each click asks to flip
            // the link.
            final var STEREO_LINK_ON = !inputManagerFacade.isStereo();

            // Only enabling is blocked on a mode mismatch; disabling never checks modes.
            if (STEREO_LINK_ON && left.getMode() != right.getMode()) {
                GUICommandInvoker.showAlert(getScene().getWindow(),
                        "Enable Stereo Link",
                        "Can not enable Stereo Link",
                        "Left and Right channels are configured with different modes (Lock/Coherence and Silence).\n" +
                                "Check Input Manager Settings tab.",
                        () -> {
                        },
                        Alert.AlertType.WARNING);
                return;
            }

            if (STEREO_LINK_ON) {

                GUICommandInvoker.showAlert(getScene().getWindow(),
                        "Enable Stereo Link",
                        "Enable Stereo Link?",
                        "Right channel sources will be set to Left adjacent ones and STEREO behaviour will be activated",
                        () -> {

                            // Settings are copied before stereo is set, so the partner already
                            // mirrors the left channel when the link becomes active.
                            left.copySettingsToComplementaryFacade();
                            inputManagerFacade.setStereo(true);
                        },
                        Alert.AlertType.CONFIRMATION);

            } else {
                inputManagerFacade.setStereo(false);
            }

        });

    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {

        if (inputManagerFacade == null)
            return;

        var isStereo = inputManagerFacade.isStereo();
        setSelected(isStereo);

        // A bound caption is left alone. Otherwise it shows the partner's number plus one, so a
        // partner numbered 3 gives LINKED TO 4.
        if (!getText().textProperty().isBound()) {
            var text = "STEREO LINK";
            if (isStereo)
                text = "LINKED TO " + (inputManagerFacade.getComplementaryPairFacade().getNumber() + 1);

            setText(text);
        }
    }

    @Override
    public void relinkToProperties(ProdigyInputManagerFacade object) {
        inputManagerFacade = object;
        stereoProperty = object.stereoProperty();
    }
}
