/*
 * A 75 by 25 LED toggle that stereo-links an input manager with its complementary pair. Turning
 * the link on first requires both managers to use the same mode. After a confirmation alert, it
 * copies the left manager's settings to the right one and then sets stereo. Turning it off calls
 * setStereo(false) at once. updateStatus lights the LED and shows "LINKED TO n" with the pair's
 * one-based number while linked.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.control.Alert;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputManagerStereoLinkButton extends DefaultOnOffLed implements RebindableControl<ProdigyInputManagerFacade> {

    /**
     * The bound manager, null until relinkToProperties runs; clicks and updateStatus do nothing
     * while it is null.
     */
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

        setOnMouseClicked((MouseEvent event) -> {
            if (inputManagerFacade == null) {
                return;
            }

            ProdigyInputManagerFacade complementaryPairFacade = inputManagerFacade.getComplementaryPairFacade();
            ProdigyInputManagerFacade left;
            ProdigyInputManagerFacade right;
            // The lower-numbered manager is treated as left. For example, managers 4 and 5 make 4
            // left and 5 right, whichever one was clicked.
            if (inputManagerFacade.getNumber() < complementaryPairFacade.getNumber()) {
                left = inputManagerFacade;
                right = complementaryPairFacade;
            } else {
                left = complementaryPairFacade;
                right = inputManagerFacade;
            }

            boolean notStereo = !inputManagerFacade.isStereo();
            // The mode check applies only when linking; unlinking is allowed whatever the modes
            // are.
            if (notStereo && left.getMode() != right.getMode()) {
                GUICommandInvoker.showAlert(getScene().getWindow(), "Enable Stereo Link", "Can not enable Stereo Link",
                        "Left and Right channels are configured with different modes (Lock/Coherence and Silence).\nCheck Input Manager Settings tab.", () -> {
                        }, Alert.AlertType.WARNING);
                return;
            }

            if (notStereo) {
                // The copy and the link both happen in the callback passed to showAlert, not right
                // after the alert opens.
                GUICommandInvoker.showAlert(getScene().getWindow(), "Enable Stereo Link", "Enable Stereo Link?",
                        "Right channel sources will be set to Left adjacent ones and STEREO behaviour will be activated", () -> {
                            // The copy always goes from the left manager to its pair, and it runs
                            // before stereo is set.
                            left.copySettingsToComplementaryFacade();
                            inputManagerFacade.setStereo(true);
                        }, Alert.AlertType.CONFIRMATION);
            } else {
                // Unlinking only clears the stereo flag; the copied settings on the right manager
                // are left as they are.
                inputManagerFacade.setStereo(false);
            }

        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    public void updateStatus() {
        if (inputManagerFacade == null) {
            return;
        }

        setSelected(inputManagerFacade.isStereo());
        // The pair's number is shown one-based; for example, a pair numbered 5 shows "LINKED TO
        // 6".
        setText(inputManagerFacade.isStereo() ? "LINKED TO " + (inputManagerFacade.getComplementaryPairFacade().getNumber() + 1) : "STEREO LINK");
    }

    @Override
    public void relinkToProperties(ProdigyInputManagerFacade object) {
        inputManagerFacade = object;
        // object must not be null, because its stereo property is read at once.
        stereoProperty = object.stereoProperty();
    }
}
