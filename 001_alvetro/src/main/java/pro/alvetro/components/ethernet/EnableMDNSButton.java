/*
 * Button that helps WiFi users whose discovery list stays empty by offering a batch script.
 * Clicking it opens a blocking confirmation alert with three choices. Download saves the script
 * fetched from LINK to a file the user picks, Copy Link puts LINK on the system clipboard, and
 * Cancel or closing the alert does nothing. All of this runs on the FX thread inside the click
 * handler, including the download.
 */
package pro.alvetro.components.ethernet;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.stage.FileChooser;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;

public class EnableMDNSButton extends Button {

    /**
     * Single source for both the download and the clipboard text, so the two choices always point
     * at the same location.
     */
    private static final String LINK =
            "https://downloads.example/enable_wifi_discovery.bat";

    public EnableMDNSButton() {
        super("Using WiFi and empty discovery list?");

        setOnAction(event -> {
            Alert alert = GUICommandInvoker.buildAlert(
                    getScene().getWindow(),
                    "Enable mDNS",
                    "Are you connected via WiFi?",
                    "You might need to activate the mDNS discovery on your system.\n" +
                            "Here you can download a script to be run on your Operating System, as Administrator, " +
                            "which will disable LLMMNR and enable mDNS.\n" +
                            "A system reboot will be required.",
                    Alert.AlertType.CONFIRMATION,
                    new ButtonType("Download", ButtonBar.ButtonData.OK_DONE),
                    new ButtonType("Copy Link", ButtonBar.ButtonData.OTHER),
                    new ButtonType("Cancel", ButtonBar.ButtonData.CANCEL_CLOSE)
            );

            // Blocks until the alert closes; the Optional is empty when it closes without a button
            // result, and then nothing happens.
            Optional<ButtonType> buttonType = alert.showAndWait();
            if(buttonType.isPresent()) {
                // Dispatch is on the button data, not the label; CANCEL_CLOSE has no case, so
                // Cancel takes no action.
                switch(buttonType.get().getButtonData()) {
                    case OK_DONE -> {
                        FileChooser fileChooser = new FileChooser();
                        fileChooser.setInitialFileName("enable_wifi_discovery");
                        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(
                                "Batch file (*.bat)", "*.bat");
                        fileChooser.getExtensionFilters().add(extFilter);

                        // Returns null when the user cancels the save dialog, which skips the
                        // download.
                        File file = fileChooser.showSaveDialog(getScene().getWindow());

                        if (file != null) {
                            try {
                                // REPLACE_EXISTING lets the user overwrite an existing file they
                                // picked instead of failing.
                                Files.copy(new URL(LINK).openStream(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                            } catch (IOException e) {
                                // Network or write failures are only logged; the user gets no
                                // message.
                                LogManager.getLogger().warn(e.getMessage(), e);
                            }
                        }
                    }
                    case OTHER -> {
                        ClipboardContent clipboardContent = new ClipboardContent();
                        clipboardContent.putString(LINK);
                        Clipboard.getSystemClipboard().setContent(clipboardContent);
                    }
                }
            }
        });
    }
}
