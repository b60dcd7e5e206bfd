/*
 * Shows a modal information alert about the OOB configuration and routes the user's choice. "Use
 * the current" runs the supplied callback, and "Edit configuration" calls configureNmos on the
 * given license pane. Close, or dismissing the dialog, does nothing.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import java.util.Objects;
import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyProtocolsLicensePane;

public class EnableNmosAlert{

    /**
     * The dialog result is matched against these exact instances, so they must be the ones handed
     * to buildAlert.
     */
    public static final ButtonType useTheCurrent = new ButtonType("Use the current");
    public static final ButtonType editConfiguration = new ButtonType("Edit configuration");

    public static void buildAndShow(Window owner, ProdigyProtocolsLicensePane container, Runnable runnable){
        Alert configurationAlert = GUICommandInvoker.buildAlert(
                owner,
                "OOB Configuration",
                "PRODIGY OOB Service",
                "OOB needs a valid configuration",
                Alert.AlertType.INFORMATION,
                useTheCurrent,
                editConfiguration,
                ButtonType.CLOSE
        );
        // Blocks until the dialog closes; ButtonType.CLOSE falls through both branches.
        Optional<ButtonType> selection = configurationAlert.showAndWait();
        if(selection.isPresent()){
            ButtonType selectedButton = selection.get();
            if(Objects.equals(selectedButton, useTheCurrent)){
                runnable.run();
            }else if(Objects.equals(selectedButton, editConfiguration)){
                container.configureNmos();
            }
        }
    }




}
