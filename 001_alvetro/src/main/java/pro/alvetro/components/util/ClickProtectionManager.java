/*
 * Computes a read-only "click enabled" flag from three inputs: whether key A is held, the
 * mute-protection preference, and a bypass flag. When protection is on and not bypassed, clicks
 * count only while A is held, and in every other case they are allowed. Callers ask
 * isClickEnabled, which on a refused click can queue a confirmation alert on the FX thread
 * offering to turn protection off.
 */
package pro.alvetro.components.util;

import java.util.Objects;
import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.input.KeyCode;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stage.KeyboardService;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.domain.utils.ThreadHelper;

public class ClickProtectionManager implements pro.alvetro.domain.utils.ClickProtectionManager.IClickProtectionManager {

    private final ReadOnlyBooleanWrapper clickEnabledProperty = new ReadOnlyBooleanWrapper();
    /**
     * Set through setBypass; while true, the binding ignores the protection preference and allows
     * clicks.
     */
    private final SimpleBooleanProperty clickEnabledBypassProperty = new SimpleBooleanProperty();

    public ClickProtectionManager() {
        // The binding recomputes whenever one of the three listed dependencies changes. For
        // example, protection on, bypass off and A released gives false, and pressing A turns it
        // true.
        clickEnabledProperty.bind(Bindings.createBooleanBinding(() -> {
            boolean isKeyPressed = KeyboardService.getInstance().isKeyPressed(KeyCode.A);
            boolean muteProtection = AlvetroPreferencesFacade.getInstance().isMuteProtection();
            boolean bypass = clickEnabledBypassProperty.get();

            if (muteProtection && !bypass) {
                return isKeyPressed;
            }

            return true;
        }, KeyboardService.getInstance().getPressedKeysSet(), AlvetroPreferencesFacade.getInstance().muteProtectionProperty(), clickEnabledBypassProperty));

    }

    public ReadOnlyBooleanProperty clickEnabledProperty() {
        return clickEnabledProperty.getReadOnlyProperty();
    }

    @Override
    public boolean isClickEnabled() {
        return isClickEnabled(true);
    }

    /**
     * Returns the current flag at once; the alert is only queued, and only when the click is
     * refused and showAlert is true.
     */
    public boolean isClickEnabled(boolean showAlert) {
        boolean isEnabled = clickEnabledProperty.get();
        if (!isEnabled) {
            if (showAlert) {
                // showAndWait has to run on the FX application thread, so the alert is handed over
                // to it rather than shown from the caller's thread.
                ThreadHelper.moveToFXThread(ClickProtectionManager::showProtectionEnabledAlert);
            }
        }
        return isEnabled;
    }

    @Override
    public void setBypass(boolean value) {
        clickEnabledBypassProperty.set(value);
    }

    private static void showProtectionEnabledAlert() {
        var disableAndCloseBtn = new ButtonType("Disable and Close", ButtonBar.ButtonData.OK_DONE);
        var closeBtn = new ButtonType("Close", ButtonBar.ButtonData.CANCEL_CLOSE);

        var alert = GUICommandInvoker
                .buildAlert(
                        MainStageRepository.getInstance().getMainStage(),
                        "Warning!",
                        "Click Protection Enabled",
                        "You need to keep the key 'A' depressed to interact with channel mutes and routing matrix",
                        Alert.AlertType.CONFIRMATION,
                        disableAndCloseBtn,
                        closeBtn);
        Optional<ButtonType> optional = alert.showAndWait();

        // Closing the dialog without choosing a button leaves the preference unchanged.
        if (optional.isEmpty()) {
            return;
        }

        var buttonType = optional.get();
        // Turning the preference off invalidates the binding, so clicks become enabled without
        // holding A; the Close button changes nothing.
        if (Objects.equals(buttonType, disableAndCloseBtn)) {
            var preferencesFacade = AlvetroPreferencesFacade.getInstance();
            preferencesFacade.setMuteProtection(false);
        }
    }
}
