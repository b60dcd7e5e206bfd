/*
 * Renders a toggle LED that links an input manager with its complementary pair into stereo and
 * shows the link state. Clicking while unlinked asks for confirmation before copying the
 * lower-numbered manager's settings to its partner and enabling stereo. Clicking while linked
 * unlinks at once. relinkToProperties must supply a facade first, because the click handler and
 * updateStatus return early without one.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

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
        super(virtualDeviceFX, 75, 25);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        removeStandardTextListener();
        setShowText(true);
        setText("STEREO LINK");
        setOnMouseClicked(event -> {
            if (inputManagerFacade == null) {
                return;
            }
            ProdigyInputManagerFacade complementaryFacade = inputManagerFacade.getComplementaryPairFacade();
            ProdigyInputManagerFacade left;
            ProdigyInputManagerFacade right;
            // The member with the lower number is treated as left, and the copy direction depends
            // on it, so the right channel receives the left's settings whichever of the two was
            // clicked.
            if (inputManagerFacade.getNumber() < complementaryFacade.getNumber()) {
                left = inputManagerFacade;
                right = complementaryFacade;
            } else {
                left = complementaryFacade;
                right = inputManagerFacade;
            }
            boolean stereo = !inputManagerFacade.isStereo();
            if (stereo) {
                GUICommandInvoker.showAlert(
                        getScene().getWindow(),
                        "Enable Stereo Link",
                        "Enable Stereo Link?",
                        "Right channel sources will be set to Left adjacent ones and STEREO behaviour will be activated",
                        () -> {
                            // Inside the dialog callback, the settings copy runs before stereo is
                            // set on the clicked manager.
                            left.copySettingsToComplementaryFacade();
                            inputManagerFacade.setStereo(true);
                        },
                        Alert.AlertType.CONFIRMATION,
                        new ButtonType[]{});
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
        if (inputManagerFacade == null) {
            return;
        }
        setSelected(inputManagerFacade.isStereo());
        // The partner's number is shown plus one, so a partner numbered 3 reads "LINKED TO 4".
        setText(inputManagerFacade.isStereo() ? "LINKED TO " + (inputManagerFacade.getComplementaryPairFacade().getNumber() + 1) : "STEREO LINK");
    }


    @Override
    public void relinkToProperties(ProdigyInputManagerFacade object) {
        // Rebinding swaps the facade and the stereo property together, so clicks and updateStatus
        // act on the newly bound manager.
        inputManagerFacade = object;
        stereoProperty = object.stereoProperty();

    }
}
