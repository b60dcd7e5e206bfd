/*
 * Shows a Glue path field, a hint row with a download link and a version label, and a folder
 * button that picks the executable. The version is checked once at construction with the saved
 * path and again on every text change. checkGlueVersion resolves and screens the path on the
 * calling thread. startGlueCheckVersion then runs the executable with --version on a new thread
 * and reports the result through glueVersionCorrect on the FX thread. The version label is bound
 * to that flag and reads glueVersion whenever it recomputes.
 */
package pro.alvetro.remotecontroller.settings;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.FileChooser;

import org.apache.logging.log4j.LogManager;
import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.FoldersUtils;
import pro.alvetro.domain.utils.OSValidator;
import pro.alvetro.domain.utils.ThreadHelper;

public class RemoteControllerGluePrefBox extends HBox {

    /**
     * Static, so every box writes and reads the same output file in the active work directory.
     */
    private static final String glueVersionFile = FoldersUtils.getAlvetroActiveWorkDirectory() + "/glue_version.log";

    /**
     * True only after a version was read and accepted; drives the version label.
     */
    private BooleanProperty glueVersionCorrect;
    private String glueVersion;
    private final StringProperty gluePath;

    public RemoteControllerGluePrefBox(StringProperty gluePath) {
        super(5);
        this.gluePath = gluePath;
        glueVersionCorrect = new SimpleBooleanProperty();
        // Placeholder until a check succeeds.
        glueVersion = "-";

        // The first check uses the stored preference, before the text field exists.
        String newValue = AlvetroPreferencesFacade.getInstance().getGlueExePath();
        checkGlueVersion(newValue);

        setup();
    }

    private void setup() {
        setPadding(new Insets(0, 0, 0, 10));

        Region region = new Region();
        region.setPrefWidth(25);

        RemoteControllerGluePathDefaultTextField pathTextField = new RemoteControllerGluePathDefaultTextField(gluePath);

        Label glueLabel = new Label("Glue not installed? ");
        Label linkLabel = new Label("Click here");
        Label versionLabel = new Label("Unsupported version");

        versionLabel.setPrefWidth(155);
        versionLabel.setMinWidth(Region.USE_PREF_SIZE);
        versionLabel.setMaxWidth(Region.USE_PREF_SIZE);

        glueLabel.setPadding(new Insets(0, 0, 0, 5));
        // macOS gets the darwin download and every other OS the win32 one; a failure to open the
        // browser is caught and dropped.
        linkLabel.setOnMouseClicked(event -> {
            String url;
            if (OSValidator.isMac()) {
                url = "https://dist.makepro-x.com/glue/desktop/1.6.22/darwin";
            } else {
                url = "https://dist.makepro-x.com/glue/desktop/1.6.22/win32";
            }

            try {
                Desktop.getDesktop().browse(new URL(url).toURI());
            } catch (Exception e) {

            }
        });

        Button fileChooserBtn = new Button();
        FontIcon fontIcon = new FontIcon(FontAwesome.FOLDER_OPEN);
        fontIcon.setIconColor(ColorManager.white);
        fileChooserBtn.setGraphic(fontIcon);
        fileChooserBtn.setOnAction(event -> {
            FileChooser fileChooser = new FileChooser();
            File glueExe = fileChooser.showOpenDialog(null);
            // Cancelling the dialog returns null and leaves the path unchanged.
            if (Objects.isNull(glueExe)) {
                return;
            }
            String glueExePath = glueExe.getPath();
            gluePath.set(glueExePath);
        });

        HBox hBox = new HBox(glueLabel, linkLabel, versionLabel);

        glueLabel.setTextFill(ColorManager.white);
        linkLabel.setTextFill(Color.DEEPSKYBLUE);
        versionLabel.setTextFill(Color.DARKGRAY);
        versionLabel.setPadding(new Insets(0, 0, 0, 10));

        // Depends only on the flag; glueVersion is assigned before the flag is set, so a recompute
        // reads the new version.
        versionLabel.textProperty().bind(Bindings.createStringBinding(() -> {
            boolean correct = glueVersionCorrect.get();
            if (correct) {
                return "Detected version: " + glueVersion;
            }

            return "Unsupported version";
        }, glueVersionCorrect));


        getChildren().addAll(
                new VBox(5, pathTextField, hBox),
                fileChooserBtn);

        // Each edit starts a new check, so typing a path can launch several version processes.
        pathTextField.textProperty().addListener((observable, oldValue, newValue) -> {
            checkGlueVersion(newValue);
        });
    }

    private void checkGlueVersion(String newValue) {
        // A blank path falls back to the OS default install location.
        if (newValue.isBlank()) {
            if (OSValidator.isWindows()) {
                newValue = "C:\\Program Files\\Glue/Glue.exe";
            } else if (OSValidator.isMac()) {
                newValue = "/Applications/Glue.app";
            }
        }

        String macOSExt = "/Contents/MacOS/Glue";
        // On macOS the bundle's inner executable is run: /Applications/Glue.app becomes
        // /Applications/Glue.app/Contents/MacOS/Glue, and the suffix is added to any path given.
        if (OSValidator.isMac()) {
            newValue = newValue + macOSExt;
        }

        File glueExeFile = new File(newValue);
        if (!glueExeFile.exists()) {
            glueVersionCorrect.set(false);
            return;
        }

        // Windows only: a directory, a very short path or one not ending in Glue.exe is rejected
        // without starting a process.
        if (OSValidator.isWindows()) {
            if (glueExeFile.isDirectory()) {
                ThreadHelper.moveToFXThread(() -> {
                    glueVersionCorrect.set(false);
                });
                return;
            }

            if (newValue.length() < 5) {
                ThreadHelper.moveToFXThread(() -> {
                    glueVersionCorrect.set(false);
                });
                return;
            }

            if (!newValue.endsWith("Glue.exe")) {
                // unsupported path
                ThreadHelper.moveToFXThread(() -> {
                    glueVersionCorrect.set(false);
                });
                return;
            }
        }

        // Copied into an effectively final local for the lambda.
        String path = newValue;
        Executor.runInNewThread(() -> startGlueCheckVersion(path), "glueVersionThread");
    }

    private void startGlueCheckVersion(String text) {
        String[] glueVersionCommand = {text, "--version"};

        Process glueVersionProcess;
        String versionString;

        int timeouts;

        try {
            // Standard output goes to the shared file and replaces its contents; failing to start
            // the process surfaces as a RuntimeException on this background thread.
            glueVersionProcess = new ProcessBuilder(glueVersionCommand)
                    .redirectOutput(new File(glueVersionFile))
                    .start();
            versionString = "";
            timeouts = 0;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        try {
            BufferedReader br = new BufferedReader(new FileReader(glueVersionFile));
            // poll the output file for up to 15 seconds until a non-blank line appears
            while (true) {
                String line = br.readLine();
                if (Objects.nonNull(line) && !line.isBlank()) {
                    versionString = line;
                    break;
                }

                // Up to 15 one-second sleeps, so an executable that prints nothing leaves an empty
                // string after about 15 seconds.
                if (timeouts < 15) {
                    timeouts++;
                    Thread.sleep(1000);
                } else {
                    break;
                }
            }

        } catch (IOException | InterruptedException e) {
            throw new RuntimeException(e);
        }

        versionString = versionString.trim();
        // The output must have at least ten characters and start with glue; otherwise the flag is
        // cleared and a still-running process is destroyed.
        if (versionString.length() < 10 || !versionString.startsWith("glue")) {
            LogManager.getLogger().info("Glue version not found");

            ThreadHelper.moveToFXThread(() -> {
                glueVersionCorrect.set(false);
            });

            if (glueVersionProcess.isAlive()) {
                glueVersionProcess.destroy();
            }
            return;
        }

        // Takes characters 5 to 9, then one more character if it is a digit: glue 1.6.22 gives
        // 1.6.2, and the digit 2 at index 10 makes 1.6.22.
        String version = versionString.substring(5, 10);
        if (versionString.length() > 10) {
            char ch = versionString.charAt(10);
            if (Character.isDigit(ch)) {
                version = version.concat(String.valueOf(ch));
            }
        }
        LogManager.getLogger().info("Detected Glue version: " + version);

        // Rejects any 0.x.y version, and 1.0 to 1.5 with a single-digit patch: 1.5.3 is rejected,
        // while 1.6.22 and 1.5.12 do not match and pass.
        if (version.matches("(0\\.\\d+\\.\\d+)|(1\\.[0-5]\\.\\d)")) {
            ThreadHelper.moveToFXThread(() -> {
                glueVersionCorrect.set(false);
            });
            LogManager.getLogger().info("Uncorrected GLUE Version: " + version);
            return;
        }

        String finalVersion = version;
        ThreadHelper.moveToFXThread(() -> {
            glueVersion = finalVersion;
            glueVersionCorrect.set(true);
        });

        // The process is destroyed only if it is still running after its line was read.
        if (glueVersionProcess.isAlive()) {
            glueVersionProcess.destroy();
        }
    }

}
