/*
 * Shows a modal prompt saying OSC needs a valid configuration file. Choosing "Use the current"
 * runs the caller's callback. Choosing "Edit configuration" asks the licence pane to open the OSC
 * configuration instead.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import java.util.Objects;
import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyProtocolsLicensePane;

public class EnableOSCAlert {
    /**
     * Static instances let the returned choice be matched against exactly the buttons placed in
     * the alert.
     */
    public static final ButtonType useTheCurrent = new ButtonType("Use the current");
    public static final ButtonType editConfiguration = new ButtonType("Edit configuration");

    public static void buildAndShow(Window owner, ProdigyProtocolsLicensePane licensePane, Runnable runnable){
        Alert configurationAlert = GUICommandInvoker.buildAlert(
                owner,
                "OSC Configuration",
                "",
                "OSC needs a valid configuration file",
                Alert.AlertType.INFORMATION,
                new ButtonType[]{
                        useTheCurrent,
                        editConfiguration
                }
        );

        // Waits for the user. An empty result, as when the dialog is closed without a button,
        // leaves everything unchanged.
        Optional<ButtonType> selection = configurationAlert.showAndWait();
        if (selection.isPresent()) {
            ButtonType selectedButton = selection.get();

            // Only these two choices act; any other result is ignored.
            if (Objects.equals(selectedButton, useTheCurrent)){

                runnable.run();

            } else if (Objects.equals(selectedButton, editConfiguration)){

                licensePane.configureOSC();

            }
        }
    }
}
