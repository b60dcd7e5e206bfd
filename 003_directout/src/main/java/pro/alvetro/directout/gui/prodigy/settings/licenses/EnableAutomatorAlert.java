/*
 * Shows a modal information alert about the Automator configuration and routes the user's choice.
 * "Use the current" runs the supplied callback, and "Edit configuration" calls configureAutomator
 * on the given license pane. No other outcome does anything.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import java.util.Objects;
import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyProtocolsLicensePane;

public class EnableAutomatorAlert{

    /**
     * The dialog result is matched against these exact instances, so they must be the ones handed
     * to buildAlert.
     */
    public static final ButtonType useTheCurrent = new ButtonType("Use the current");
    public static final ButtonType editConfiguration = new ButtonType("Edit configuration");

    public static void buildAndShow(Window owner, ProdigyProtocolsLicensePane container, Runnable runnable){
        Alert configurationAlert = GUICommandInvoker.buildAlert(
                owner,
                "Automator Configuration",
                "PRODIGY Automator Service",
                "Automator needs a valid configuration",
                Alert.AlertType.INFORMATION,
                useTheCurrent,
                editConfiguration
        );
        // Blocks until the dialog closes; an empty result, for example from closing the window,
        // matches neither branch.
        Optional<ButtonType> selection = configurationAlert.showAndWait();
        if(selection.isPresent()){
            ButtonType selectedButton = selection.get();
            if(Objects.equals(selectedButton, useTheCurrent)){
                runnable.run();
            }else if(Objects.equals(selectedButton, editConfiguration)){
                container.configureAutomator();
            }
        }
    }




}
