/*
 * Provides the Glue settings row: a path text field, a file-chooser button, a download link and a
 * label showing whether a supported Glue version was found. Each path change runs
 * checkGlueVersion. That method resolves OS defaults and mac bundle paths and rejects obvious bad
 * paths at once; otherwise it starts startGlueCheckVersion on a new thread. The worker runs the
 * executable with "--version", reads its output back from a log file, parses the version and posts
 * the result to glueVersionCorrect on the FX thread. The version label is bound to that flag.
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
import javafx.beans.binding.When;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;

import org.apache.logging.log4j.LogManager;
import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.FoldersUtils;
import pro.alvetro.domain.utils.OSValidator;
import pro.alvetro.domain.utils.ThreadHelper;

public class RemoteControllerGluePrefBox extends HBox {

    /**
     * The child process's stdout is redirected to this file, and the worker reads the file back,
     * because the output is never read from the process stream directly.
     */
    private static final String glueVersionFile = FoldersUtils.getAlvetroActiveWorkDirectory() + "/glue_version.log";
    /**
     * Drives the version label. It is true only after a parsed version passes the minimum-version
     * check.
     */
    private BooleanProperty glueVersionCorrect;
    /**
     * Starts as "-" and is overwritten only when a supported version is parsed.
     */
    private String glueVersion;
    private final StringProperty gluePath;
    private CSSHelper helper;

    public RemoteControllerGluePrefBox(StringProperty gluePath) {
        super(5);
        this.gluePath = gluePath;
        this.glueVersionCorrect = new SimpleBooleanProperty();
        this.glueVersion = "-";
        String newValue = AlvetroPreferencesFacade.getInstance().getGlueExePath();
        helper = CSSHelper.getInstance();
        // The first check uses the stored preference, not the gluePath argument, and runs before
        // setup attaches the text-field listener.
        checkGlueVersion(newValue);
        setup();
    }

    private void setup() {
        setPadding(new Insets(0, 0, 0, 10));

        Region region = new Region();
        region.setPrefWidth(25);

        RemoteControllerGluePathDefaultTextField pathTextField = new RemoteControllerGluePathDefaultTextField(gluePath);

        Label linkLabel = new Label("Click here");

        When linkIsHover = Bindings.when(linkLabel.hoverProperty());

        final String linkBaseStyle = "-fx-text-fill: -alvetro-accent1;";
        final String linkHoverStyle = "-fx-text-fill: derive(-alvetro-accent1, -15%); -fx-underline: true;";

        // The style string switches between the base and hover styles as the label's hover state
        // changes, giving the label a link-like look.
        linkLabel.styleProperty().bind((linkIsHover.then(linkHoverStyle).otherwise(linkBaseStyle)));

        linkLabel.setCursor(Cursor.HAND);

        linkLabel.setOnMouseClicked(e -> {
            String url;
            // The download page differs by platform; Windows and every other non-mac system get
            // the same target.
            if(OSValidator.isMac()) {
                url = "https://dist.makepro-x.com/glue/desktop/1.7.3/darwin/amd64";
            } else {
                url = "https://dist.makepro-x.com/glue/desktop/1.7.3/win32/amd64";
            }
            try {
                Desktop.getDesktop().browse(new URL(url).toURI());
            } catch (Exception ex) {
            }
        });

        Label glueLabel = new Label("Glue not installed? ");
        Label versionLabel = new Label("Unsupported version");
        versionLabel.setPrefWidth(155);
        versionLabel.setMinWidth(USE_PREF_SIZE);
        versionLabel.setMaxWidth(USE_PREF_SIZE);

        glueLabel.setPadding(new Insets(0,0,0,5));


        Button fileChooserBtn = new Button();
        FontIcon fontIcon = new FontIcon(FontAwesome.FOLDER_OPEN);
        fontIcon.setIconColor(ColorManager.white);
        fileChooserBtn.setGraphic(fontIcon);
        fileChooserBtn.setOnAction(event -> {
            FileChooser fileChooser = new FileChooser();
            File glueExe = fileChooser.showOpenDialog(null);

            // Cancelling the dialog returns null and leaves the path unchanged.
            if(Objects.isNull(glueExe)) {
                return;
            }

            String glueExePath = glueExe.getPath();

            gluePath.set(glueExePath);

        });

        HBox hBox = new HBox(glueLabel, linkLabel, versionLabel );
        versionLabel.textFillProperty().bind(helper.highContrastStrokeProperty());
        versionLabel.setPadding(new Insets(0,0,0,10));
        // Recomputed only when glueVersionCorrect changes. glueVersion is read at that moment, so
        // it must already hold the new value when the flag flips.
        versionLabel.textProperty().bind(Bindings.createStringBinding(() -> {
            boolean correct = glueVersionCorrect.get();
            if(correct) {
                return "Detected version: " + glueVersion;
            }
            return "Unsupported version";
        }, glueVersionCorrect));

        this.getChildren().addAll(new VBox(5, pathTextField, hBox), fileChooserBtn);

        // Every edit of the text, including each typed character, runs a new check and may start
        // another worker thread.
        pathTextField.textProperty().addListener((observable, oldValue, newValue) -> {
            checkGlueVersion(newValue);
        });
    }

    /**
     * A blank path falls back to the OS default install location; on other systems it stays blank.
     * On macOS the bundle's inner binary path is then appended, so a user path is expected to be
     * the .app folder. For example, "/Applications/Glue.app" becomes
     * "/Applications/Glue.app/Contents/MacOS/Glue".
     */
    private void checkGlueVersion(String newValue) {
        if(newValue.isBlank()) {
            if(OSValidator.isWindows()) {
                newValue = "C:\\Program Files\\Glue/Glue.exe";
            } else if(OSValidator.isMac()) {
                newValue = "/Applications/Glue.app";
            }
        }

        final String macOSExt = "/Contents/MacOS/Glue";

        if(OSValidator.isMac()) {
            newValue = newValue + macOSExt;
        }
        File glueExeFile = new File(newValue);

        if(!glueExeFile.exists()) {
            glueVersionCorrect.set(false);
            return;
        }
        // On Windows, directories, strings shorter than 5 characters and paths not ending in
        // "Glue.exe" are rejected before any process is started.
        if(OSValidator.isWindows()) {
            if(glueExeFile.isDirectory()) {
                ThreadHelper.moveToFXThread(() -> {
                    glueVersionCorrect.set(false);
                });
                return;
            }
            if(newValue.length() < 5) {
                ThreadHelper.moveToFXThread(() -> {
                    glueVersionCorrect.set(false);
                });
                return;
            }
            if(!newValue.endsWith("Glue.exe")) {
                ThreadHelper.moveToFXThread(() -> {
                    glueVersionCorrect.set(false);
                });
                return;
            }
        }
        // The path is copied to a new local because newValue is reassigned above and so cannot be
        // captured by the lambda.
        String path = newValue;
        Executor.runInNewThread(() -> {
            startGlueCheckVersion(path);
        }, "glueVersionThread");
    }


    /**
     * Runs on the worker thread. It launches the command, then polls the output file once a
     * second: 16 reads and 15 sleeps, roughly 15 seconds, before giving up with an empty string.
     * IO errors and interrupts are rethrown as RuntimeException on this thread.
     */
    private void startGlueCheckVersion(String text) {
        String[] glueVersionCommand = {text, "--version"};

        Process glueVersionProcess;

        String versionString = "";
        int timeouts = 0;
        try {
            glueVersionProcess = new ProcessBuilder(glueVersionCommand).redirectOutput(new File(glueVersionFile)).start();

            BufferedReader br = new BufferedReader(new FileReader(glueVersionFile));
            while (true) {
                String line = br.readLine();
                if (Objects.nonNull(line) && !line.isBlank()) {
                    versionString = line;
                    break;
                }
                if(timeouts >= 15) break;
                timeouts++;
                Thread.sleep(1000);
            }

        } catch (IOException | InterruptedException e) {
            throw new RuntimeException(e);
        }

        String trimmed = versionString.trim();
        // Parses lines like "glue 1.4.2". Characters 5 to 9 give "1.4.2". An eleventh character
        // that is a digit is appended, so "glue 1.10.3" yields "1.10." plus "3", giving "1.10.3".
        // Lines shorter than 10 characters, or not starting with "glue", fall through to "not
        // found".
        if (trimmed.length() >= 10 && trimmed.startsWith("glue")) {
            String version = trimmed.substring(5, 10);
            if (trimmed.length() > 10) {
                char ch = trimmed.charAt(10);
                if (Character.isDigit(ch)) {
                    version = version.concat(String.valueOf(ch));
                }

            }

            LogManager.getLogger().info("Detected Glue version: " + version);

            // Versions below 1.6 are not supported
            if(version.matches("(0\\.\\d+\\.\\d+)|(1\\.[0-5]\\.\\d)")) {

                ThreadHelper.moveToFXThread(() -> {
                    glueVersionCorrect.set(false);
                });
                LogManager.getLogger().info("Uncorrected GLUE Version: " + version);

                return;
            }

            String finalVersion = version;
            // The assignment comes before the flag is set, inside the same FX-thread task, so the
            // label binding sees the new version when the flag changes.
            ThreadHelper.moveToFXThread(() -> {
                glueVersion = finalVersion;
                glueVersionCorrect.set(true);
            });

            // The process is stopped only if it is still running after its output has been read.
            if(glueVersionProcess.isAlive()) {
                glueVersionProcess.destroy();
            }
            return;
        }

        LogManager.getLogger().info("Glue version not found");
        ThreadHelper.moveToFXThread(() -> {
            glueVersionCorrect.set(false);
        });

        if(glueVersionProcess.isAlive()) {
            glueVersionProcess.destroy();
        }
    }


}
