/*
 * A text field for the Glue executable path that marks a missing file with a red border and shows
 * the default path as its prompt. setup must run before linkToProperties, because setup creates
 * the validity flag that linkToProperties binds to the text. The field's action writes the typed
 * text into the shared glue path property, and updateStatus copies that property back into the
 * field.
 */
package pro.alvetro.remotecontroller.settings;

import java.io.File;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.StringProperty;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultTextField;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.OSValidator;

public class RemoteControllerGluePathDefaultTextField extends DefaultTextField {

    @DefaultListenable
    private StringProperty gluePathProperty;

    private BooleanProperty isValidPath;

    public RemoteControllerGluePathDefaultTextField(StringProperty gluePath) {
        // The property is registered under the gluePath key, which linkToProperties reads back.
        super(null, new DefaultControlParameter("gluePath", gluePath));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // Each change of the flag restyles the border: red while the path is missing, none
        // otherwise.
        isValidPath = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                super.invalidated();

                if (isValidPath.get()) {
                    setStyle("-fx-border-color: none");
                } else {
                    setStyle("-fx-border-color: red");
                }

            }
        };

        setPrefWidth(295);

        setPromptText(getGlueDefaultPath());
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.gluePathProperty = (StringProperty) getParameters().get("gluePath");

        // Recomputed on each text change. Blank text is checked as the default path, so an empty
        // field counts as valid when the saved or OS default file exists.
        isValidPath.bind(Bindings.createBooleanBinding(() -> {
            String text = getText();
            if (text.isBlank()) {
                text = getGlueDefaultPath();
            }

            File file = new File(text);
            return file.exists();

        }, textProperty()));

        setAction(() -> {
                    gluePathProperty.set(getText());
                }
        );
    }

    @Override
    public void updateStatus() {
        String value = gluePathProperty.getValue();
        // A blank stored value leaves the current text in place, so the prompt with the default
        // path can still show.
        if (!value.isBlank()) {
            setText(value);
        }
    }

    /**
     * A saved non-empty preference wins; otherwise Windows and macOS get a fixed install path, and
     * any other OS gets an empty string.
     */
    private String getGlueDefaultPath() {

        String gluePreferencesPath = AlvetroPreferencesFacade.getInstance().getGlueExePath();
        if (gluePreferencesPath != null && !gluePreferencesPath.isEmpty()) {
            return gluePreferencesPath;
        }

        String serviceName = "";
        String exeRoot = "";
        String path = "";

        if (OSValidator.isWindows()) {
            exeRoot = "C:\\Program Files\\Glue\\";
            serviceName = "Glue.exe";
            path = exeRoot + serviceName;
        } else if (OSValidator.isMac()) {
            exeRoot = "/Applications";
            serviceName = "Glue.app";
            path = exeRoot + "/" + serviceName;
        }

        return path;
    }

}
