/*
 * Toolbar button that toggles the click protection preference, stored as mute protection, and
 * shows an icon for its state. linkToProperties takes the preferences' property into the field,
 * setup installs the size, click handler and tooltip, and updateStatus maps true to the closed
 * icon and false to the open one. When a click turns protection on, a warning alert says the 'A'
 * key must be held down to use channel mutes and the routing matrix; turning it off shows no
 * alert.
 */
package pro.alvetro.panels.globalview.toolbar.btn;

import java.util.Objects;

import javafx.beans.property.BooleanProperty;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stage.main.MainStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIConstants;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ClickProtectionBtn extends DefaultButton {

    /**
     * Loaded once per class and shared by every instance; the field names follow the protection
     * state, not the image file names.
     */
    private static final ImageView IMG_DISABLED;
    private static final ImageView IMG_ENABLED;

    @DefaultListenable
    private BooleanProperty protectionEnabled;

    static {
        double SIZE = 17.0;

        // Resources are looked up through the BarlessModeBtn class loader; a missing file makes
        // requireNonNull throw and class initialisation fail.
        Image open = new Image(Objects.requireNonNull(BarlessModeBtn.class.getClassLoader().getResource("images/small/a-open.png")).toExternalForm());
        IMG_DISABLED = new ImageView(open);
        IMG_DISABLED.setFitWidth(SIZE);
        IMG_DISABLED.setFitHeight(SIZE);

        Image close = new Image(Objects.requireNonNull(BarlessModeBtn.class.getClassLoader().getResource("images/small/a-close.png")).toExternalForm());
        IMG_ENABLED = new ImageView(close);
        IMG_ENABLED.setFitWidth(SIZE);
        IMG_ENABLED.setFitHeight(SIZE);
    }

//    ---------------------------------------------------------------
//    CONSTRUCTORS
//    ---------------------------------------------------------------

    public ClickProtectionBtn() {
        super(null);
    }

//    ---------------------------------------------------------------
//    PUBLIC METHODS
//    ---------------------------------------------------------------

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        GUIHelper.setPrefSize(this, 33.3, 25);

        // Set action
        this.setOnAction(event -> {

            // Guards against a click before linkToProperties has assigned the property.
            if (protectionEnabled == null) {
                return; // Error! abort
            }

            AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            boolean toSet = !preferencesFacade.isMuteProtection();

            // The warning appears only when protection goes from off to on, e.g. a stored false
            // gives toSet true and the alert is built.
            if (toSet) {

                MainStage mainStage = MainStageRepository.getInstance().getMainStage();
                Alert alert = GUICommandInvoker.buildAlert(
                        mainStage,
                        "Warning!",
                        "Click Protection Enabled",
                        "From now on you need to keep the key 'A' depressed to interact with channel mutes and routing matrix",
                        Alert.AlertType.WARNING,
                        ButtonType.OK
                );
                // show returns without waiting for the user, so the preference is set right after,
                // whatever the dialog's outcome.
                alert.show();
            }

            preferencesFacade.setMuteProtection(toSet);
        });

        // Set tooltip
        Tooltip tooltip = new Tooltip("Toggle click protection");
        tooltip.setShowDelay(GUIConstants.TOOLTIP_SHOW_DELAY);
        Tooltip.install(this, tooltip);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Listen to the general preferences
        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
        this.protectionEnabled = preferencesFacade.muteProtectionProperty();
    }

    @Override
    public void updateStatus() {
        // Needs linkToProperties to have run; before that the field is null and this line throws.
        boolean enabled = this.protectionEnabled.get();

        ImageView toSet;
        if (enabled) {
            toSet = IMG_ENABLED;
        } else {
            toSet = IMG_DISABLED;
        }

        this.setGraphic(toSet);
    }
}
