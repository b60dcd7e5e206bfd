package pro.alvetro.components.presentation.util.tray;

import java.awt.AWTException;
import java.awt.EventQueue;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.net.URL;

import javafx.application.Platform;
import javafx.scene.control.MenuItem;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;

/**
 * An AWT system tray icon for a JavaFX stage. Clicking the icon, or its title item, brings the stage to
 * the front; JavaFX menu items added to it fire on the FX thread.
 */
public class FXTrayIcon {

    private final Stage parentStage;
    private final java.awt.TrayIcon trayIcon;
    private final PopupMenu popupMenu = new PopupMenu();

    /**
     * @param addExitItem  adds an "Exit" item that ends the JavaFX application
     * @param addTitleItem adds the title as the first item, which shows the stage
     */
    public FXTrayIcon(Stage parentStage, URL iconImagePath, boolean addExitItem, boolean addTitleItem, String title) {
        this.parentStage = parentStage;
        this.trayIcon = new java.awt.TrayIcon(Toolkit.getDefaultToolkit().getImage(iconImagePath), title, popupMenu);
        this.trayIcon.setImageAutoSize(true);
        this.trayIcon.addActionListener(e -> Platform.runLater(this::showStage));

        if (addTitleItem) {
            java.awt.MenuItem titleItem = new java.awt.MenuItem(title);
            titleItem.addActionListener(e -> Platform.runLater(this::showStage));
            popupMenu.add(titleItem);
            popupMenu.addSeparator();
        }
        if (addExitItem) {
            java.awt.MenuItem exitItem = new java.awt.MenuItem("Exit");
            exitItem.addActionListener(e -> Platform.runLater(Platform::exit));
            popupMenu.add(exitItem);
        }
    }

    private void showStage() {
        parentStage.show();
        parentStage.toFront();
    }

    public void setTrayIconTooltip(String tooltip) {
        trayIcon.setToolTip(tooltip);
    }

    public void addMenuItem(MenuItem menuItem) {
        java.awt.MenuItem awtItem = new java.awt.MenuItem(menuItem.getText());
        awtItem.addActionListener(e -> Platform.runLater(menuItem::fire));
        popupMenu.add(awtItem);
    }

    public void show() {
        EventQueue.invokeLater(() -> {
            try {
                SystemTray.getSystemTray().add(trayIcon);
            } catch (AWTException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        });
    }

    public void hide() {
        EventQueue.invokeLater(() -> SystemTray.getSystemTray().remove(trayIcon));
    }
}
