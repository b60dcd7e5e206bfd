/*
 * Adds a button that asks the user to confirm an automatic level trim of the input manager's
 * sources and then starts it. Once confirmed, the trim command is sent through
 * InputManagerTrimHelper, and the given InputManagerTrimPopup starts its auto-trim process only if
 * that send reports success.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.text.TextAlignment;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Button that starts the automatic trim of the InputManager sources
 */
public class InputManagerAutoAlignButton extends Button {

    public InputManagerAutoAlignButton(ProdigyInputManagerFacade inputManagerFacade, InputManagerTrimPopup inputManagerTrimPopup) {

        super("Auto\nTrim");
        this.setWrapText(true);
        this.setTextAlignment(TextAlignment.CENTER);
        setFocusTraversable(false);
        this.setOnAction(event -> {

            // The button is assumed to sit inside a PopOver, so the cast fails in any other kind
            // of window. Auto-hide is switched off so the popover stays open while the
            // confirmation dialog is up, and nothing here turns it back on.
            PopOver window = (PopOver) this.getScene().getWindow();
            window.setAutoHide(false);

            // The callback is the step that showAlert runs for the confirmation. It reads the
            // device from the facade at click time, not at construction time.
            GUICommandInvoker.showAlert(window, "studiocontrol", "Auto Trim", "Sources level will be automatically trim to match the one with the highest priority. That will take approx 5 seconds.\nCaution: hardware outputs currently fed by those sources might suddenly jump in volume", () -> {
                VirtualDeviceFX virtualDeviceFX = inputManagerFacade.getVirtualDeviceFX();
                boolean sent = InputManagerTrimHelper.sendAutoTrimCommand(virtualDeviceFX, inputManagerFacade);
                // When the command could not be sent, the popup's trim process is never started.
                if (!sent) {
                    return;
                }
                inputManagerTrimPopup.startAutoTrimProcess();
            }, Alert.AlertType.CONFIRMATION);

        });

    }

}
