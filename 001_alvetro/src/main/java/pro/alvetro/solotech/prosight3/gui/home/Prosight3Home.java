package pro.alvetro.solotech.prosight3.gui.home;

import java.util.Optional;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.textfield.popup.PopupTextField;
import pro.alvetro.components.presentation.util.textfield.type.StringTextField;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.OSValidator;
import pro.alvetro.solotech.gui.prosight3.controls.btn.Prosight3ConfigModeBtn;
import pro.alvetro.solotech.prosight3.gui.home.tabs.Prosight3HomeMainTab;

/**
 * Home view for a Prosight3 device. It has a fixed-width details pane, a config mode button and a
 * context menu for renaming.
 */
public class Prosight3Home extends DeviceHome {

    private final static double WIDTH = 500;

    private Prosight3HomeMainTab homeMainTab;

    public Prosight3Home(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        // init() adds homeMainTab to the content, so initializeTabs() must have created it before
        // that add runs.
        init();

        //Fixed width
        rack_details_borderpane.setMinWidth(Double.NEGATIVE_INFINITY);
        // Setting min and max to NEGATIVE_INFINITY (USE_PREF_SIZE) pins the pane to its pref width
        // of 500.
        rack_details_borderpane.setMaxWidth(Double.NEGATIVE_INFINITY);
        rack_details_borderpane.setPrefWidth(WIDTH);
    }

    @Override
    public void init() {

        super.init();

        // config mode button
        Prosight3ConfigModeBtn configModeBtn = new Prosight3ConfigModeBtn(virtualDeviceFX);

        // ****************************************** BUTTON BAR **********************************************
        // On Mac the button is at the left side of the button bar, elsewhere at the right side
        if (OSValidator.isMac()) {
            leftPane.getChildren().add(configModeBtn);
        } else {
            rightPane.getChildren().add(configModeBtn);
        }
        primaryContent.getChildren().add(homeMainTab);
    }


    protected void createContextMenu() {
        // Initialize context menu and set up actions
        contextMenu = new ContextMenu();
        MenuItem editDeviceNameItem = new MenuItem("Edit Device Name");

        editDeviceNameItem.setOnAction(e -> {
            PopupTextField popupTextField = new PopupTextField();
            StringTextField textField = (StringTextField) popupTextField.getTextField();
            textField.setPrefWidth(200);
            textField.setPrefHeight(-1);
            textField.setFont(FontManager.getFont(17));
            textField.setText(virtualDeviceFX.getName());
            popupTextField.setOnAction(event -> {
                final String value = textField.getValue();
                String trim = value.trim();
                // Blank or whitespace-only input is ignored, and no warning is shown.
                if (!trim.isEmpty()) {
                    Alert changeNameWarning = GUICommandInvoker.buildAlert("WARNING", "Prosight3 Connection",
                            "During the name change the device can be disconnected for a few seconds." +
                                    " \n" +
                                    "The laser will be turned off", Alert.AlertType.WARNING, ButtonType.CANCEL, ButtonType.OK);
                    Optional<ButtonType> buttonType = changeNameWarning.showAndWait();
                    // The name changes only when OK is pressed. Cancel or closing the dialog
                    // leaves it unchanged.
                    if (buttonType.isPresent() && buttonType.get().equals(ButtonType.OK)) {
                        // Names of 10 or more characters keep only their first 9, so "ABCDEFGHIJ"
                        // becomes "ABCDEFGHI".
                        if (trim.length() >= 10) {
                            trim = trim.substring(0, 9);
                        }
                        virtualDeviceFX.setName(trim);
                    }
                }
            });
            popupTextField.show(nameLabel);
        });

        contextMenu.getItems().setAll(editDeviceNameItem);
        contextMenu.setAutoHide(true);
        contextMenu.setHideOnEscape(true);

        // Show context menu on request over the button bar
        buttonBar.setOnContextMenuRequested(event -> {
            // The menu opens at the pointer's screen position, owned by this view.
            contextMenu.show(Prosight3Home.this, event.getScreenX(), event.getScreenY());
        });

        // Hide context menu on scene click (Windows)
        if (OSValidator.isWindows()) {
            // The scene is not known yet at this point. This listener waits until it is set, adds
            // the click filter once, then removes itself so later scene changes add no further
            // filters. A filter sees the click before child nodes can consume it.
            this.sceneProperty().addListener(new InvalidationListener() {

                @Override

                public void invalidated(Observable observable) {
                    if (Prosight3Home.this.getScene() != null) {
                        Prosight3Home.this.getScene().addEventFilter(MouseEvent.MOUSE_CLICKED, e -> {
                            if (contextMenu.isShowing()) {
                                contextMenu.hide();
                            }
                        });
                        Prosight3Home.this.sceneProperty().removeListener(this);
                    }
                }
            });
        }
    }

    @Override
    protected void initializeTabs() {
        homeMainTab = new Prosight3HomeMainTab(this);
    }


    protected void setToggleMenu() {
    }

    @Override
    public void delete() {
        super.delete();
    }


}
