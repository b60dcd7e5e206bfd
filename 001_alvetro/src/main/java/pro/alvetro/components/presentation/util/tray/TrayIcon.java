/*
 * Shows a single system tray icon for the main stage, titled with the current mode's description,
 * whose only menu item routes Exit through the main stage's quit alert. When the tray is
 * unsupported, nothing is created and show and hide do nothing.
 */
package pro.alvetro.components.presentation.util.tray;

import java.awt.SystemTray;
import java.util.Objects;

import javafx.scene.control.MenuItem;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;

public class TrayIcon {

    /**
     * This is created eagerly at class initialization, so the constructor reads the main stage
     * from the repository at that moment.
     */
    static private final TrayIcon instance = new TrayIcon();

    private FXTrayIcon trayIcon = null;

    static public TrayIcon getInstance() {
        return TrayIcon.instance;
    }


    private TrayIcon() {

        final String title = "alvetro - " + AlvetroPreferencesFacade.getInstance().getAlvetroMode().getDescription() + " Mode";

        if (SystemTray.isSupported()) {
            // If the icon resource is missing, requireNonNull throws and class initialization
            // fails.
            trayIcon = new FXTrayIcon(MainStageRepository.getInstance().getMainStage(), Objects.requireNonNull(TrayIcon.class.getClassLoader().getResource("images/icon.png")),
                    false, true, title);
            trayIcon.setTrayIconTooltip(title);

            MenuItem exit = new MenuItem("Exit");
            exit.setOnAction(e -> MainStageRepository.getInstance().getMainStage().fireQuitAlert());
            trayIcon.addMenuItem(exit);
        }
    }


    public void show() {
        // This is null when SystemTray is unsupported.
        if (trayIcon != null) {
            trayIcon.show();
        }
    }

    public void hide() {
        if (trayIcon != null) {
            trayIcon.hide();
        }
    }

}
