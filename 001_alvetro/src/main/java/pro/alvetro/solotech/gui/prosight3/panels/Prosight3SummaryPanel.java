/*
 * Builds a grid that summarizes the Prosight3 devices from the facade, with one row per device and
 * a header row that holds the global laser LEDs. Each device row shows the device's name, IP
 * config, angle, temperature, humidity, a link to a per-device window, three laser LEDs and a
 * config mode button. Loading the FXML injects the grid and label, and FXMLLoader then calls
 * initialize. initialize subscribes to the device list and reruns populate on the FX thread
 * whenever that list changes, then resizes the enclosing window. populate writes each cell by
 * column and row, then empties the rows below the last device so the grid shrinks when devices go
 * away.
 */
package pro.alvetro.solotech.gui.prosight3.panels;

import java.io.IOException;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;
import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.textfield.popup.PopupTextField;
import pro.alvetro.components.presentation.util.textfield.type.StringTextField;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.ThreadHelper;
import pro.alvetro.solotech.facade.SolotechFacade;
import pro.alvetro.solotech.gui.controls.btn.readonly.SolotechDeviceNameBtn;
import pro.alvetro.solotech.gui.prosight3.controls.btn.Prosight3ConfigModeBtn;
import pro.alvetro.solotech.gui.prosight3.controls.btn.readonly.Prosight3AngleBtn;
import pro.alvetro.solotech.gui.prosight3.controls.btn.readonly.Prosight3HumidityBtn;
import pro.alvetro.solotech.gui.prosight3.controls.btn.readonly.Prosight3IPConfigBtn;
import pro.alvetro.solotech.gui.prosight3.controls.btn.readonly.Prosight3TemperatureBtn;
import pro.alvetro.solotech.gui.prosight3.controls.led.Prosight3LaserFlashLed;
import pro.alvetro.solotech.gui.prosight3.controls.led.Prosight3LaserGlobalFlashLed;
import pro.alvetro.solotech.gui.prosight3.controls.led.Prosight3LaserGlobalOffLed;
import pro.alvetro.solotech.gui.prosight3.controls.led.Prosight3LaserGlobalOnLed;
import pro.alvetro.solotech.gui.prosight3.controls.led.Prosight3LaserOffLed;
import pro.alvetro.solotech.gui.prosight3.controls.led.Prosight3LaserOnLed;
import pro.alvetro.solotech.gui.stage.spill.Prosight3SpillBuildingElement;

public class Prosight3SummaryPanel extends RefsTabStackPane {
    /**
     * Loaded once for all rows from the classpath; requireNonNull makes class initialization fail
     * at once if the image resource is absent.
     */
    private static final Image TO_EXTERNAL = new Image(Objects.requireNonNull(Prosight3SummaryPanel.class.getClassLoader().getResourceAsStream("images/small/external.png")));

    @FXML
    private GridPane grid;
    @FXML
    private Label angleText;
    @FXML
    private ColumnConstraints angleColumn;

    public Prosight3SummaryPanel() {
        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/Prosight3SummaryPanel.fxml"));

        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        // getAllProsight3Devices returns an observable list, which is why a listener can keep the
        // grid in step with it.
        var solotechFacade = SolotechFacade.getInstance();
        var devices = solotechFacade.getAllProsight3Devices();

        // Any change to the list triggers a full repopulate, which is handed to
        // ThreadHelper.moveToFXThread because the grid's nodes may only be touched on the FX
        // thread.
        var devicesListener = (InvalidationListener) observable -> ThreadHelper.moveToFXThread(() -> {
            populate(devices);
            UndecoratedStage.resizeWindowFromNode(Prosight3SummaryPanel.this);
        });

        // The list holds only a WeakInvalidationListener wrapper, which lets the lambda be garbage
        // collected once nothing else refers to it. The list then no longer keeps this panel
        // alive. storeStrongReference is called first to supply that other reference, and without
        // it updates could stop silently.
        storeStrongReference(devicesListener);
        devices.addListener(new WeakInvalidationListener(devicesListener));

        // Fills the grid right away instead of waiting for the first change; the lambda ignores
        // its argument, so null is harmless.
        devicesListener.invalidated(null);

        var showAnglePref = AlvetroPreferencesFacade.getInstance().showAngleProperty();
        // Binding managed as well as visible makes a hidden angle header give up its layout space,
        // not just vanish.
        angleText.visibleProperty().bind(showAnglePref);
        angleText.managedProperty().bind(showAnglePref);
    }

    @SuppressWarnings("ConstantConditions")
    private void populate(ObservableList<VirtualDeviceFX> devices) {
        {
            var laserBox = new HBox(5.0);
            laserBox.setAlignment(Pos.CENTER);

            laserBox.getChildren().setAll(
                    new Prosight3LaserGlobalOffLed(),
                    new Prosight3LaserGlobalOnLed(),
                    new Prosight3LaserGlobalFlashLed()
            );

            // Column 6 of the header row holds the laser LEDs that act on all devices, above the
            // per-device LEDs in the same column.
            GridPaneUtilities.replaceNode(grid, laserBox, 6, 0);
        }


        // Declared outside the loop so that, after it, i equals the device count and the cleanup
        // below starts from there.
        int i;
        for (i = 0; i < devices.size(); i++) {
            int row = i + 1;
            var virtualDeviceFX = devices.get(i);
            var btn = new SolotechDeviceNameBtn(virtualDeviceFX);
            {
                // The pencil sits in the same StackPane as the name button and is shifted 70 px
                // right, so it overlays the button's right side and opens the rename popup on
                // click.
                var pencil = new FontIcon(FontAwesome.PENCIL_SQUARE);
                pencil.setIconSize(15);
                pencil.setIconColor(ColorManager.lightGray);

                pencil.setVisible(true);
                pencil.setTranslateX(70);

                pencil.setOnMouseClicked(event -> {
                    var popupTextField = new PopupTextField();

                    var textField = (StringTextField) popupTextField.getTextField();
                    textField.setPrefWidth(200);
                    textField.setPrefHeight(-1);

                    textField.setFont(FontManager.getFont(17));
                    // The popup opens with the device's current name already filled in.
                    textField.setText(virtualDeviceFX.getName());
                    popupTextField.setOnAction(actionEvent -> {
                        String value = textField.getValue();
                        String trim = value.trim();
                        // A blank or whitespace-only entry is ignored without a warning, so the
                        // name is never set to an empty string.
                        if (trim.isEmpty()) {
                            return;
                        }

                        var changeNameWarning = GUICommandInvoker.buildAlert(
                                "WARNING",
                                "Prosight3 Connection",
                                "During the name change the device can be disconnected for a few seconds. \nThe laser will be turned off",
                                Alert.AlertType.WARNING,
                                ButtonType.CANCEL,
                                ButtonType.OK);
                        // showAndWait blocks until the user answers; closing the dialog or
                        // choosing CANCEL leaves the name unchanged.
                        var buttonType = changeNameWarning.showAndWait();
                        if(buttonType.isPresent() && buttonType.get().equals(ButtonType.OK)){
                            // Names of 10 or more characters keep only their first 9. For example,
                            // "Warehouse12" (11 characters) becomes "Warehouse", and a 9-character
                            // name passes through whole.
                            if(trim.length() >= 10) {
                                trim = trim.substring(0,9);
                            }
                            virtualDeviceFX.setName(trim);
                        }
                    });

                    // Anchors the popup to the name button, not to the pencil that was clicked.
                    popupTextField.show(btn);
                });

                // Lets the button stretch to the full width of its grid cell.
                btn.setMaxWidth(Double.MAX_VALUE);
                GridPaneUtilities.replaceNode(grid, new StackPane(btn, pencil), 0, row);
            }

            {
                var ipConfigBtn = new Prosight3IPConfigBtn(virtualDeviceFX);
                ipConfigBtn.setMaxWidth(Double.MAX_VALUE);
                GridPaneUtilities.replaceNode(grid, ipConfigBtn , 1, row);
            }
            GridPaneUtilities.replaceNode(grid, new Prosight3AngleBtn(virtualDeviceFX), 2, row);
            GridPaneUtilities.replaceNode(grid, new Prosight3TemperatureBtn(virtualDeviceFX), 3, row);
            GridPaneUtilities.replaceNode(grid, new Prosight3HumidityBtn(virtualDeviceFX), 4, row);

            {
                var toExternal = new ImageView(TO_EXTERNAL);
                toExternal.setFitWidth(20);
                toExternal.setFitHeight(20);

                // Only a primary-button double click opens the device's own window; single clicks
                // and other buttons do nothing.
                toExternal.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                    if (event.getButton().equals(MouseButton.PRIMARY)) {
                        if(event.getClickCount() == 2) {
                            var buildingElement = new Prosight3SpillBuildingElement(virtualDeviceFX);
                            var window = this.getScene().getWindow();
                            // If the panel is not in a shown window, there is no owner for the new
                            // window, so nothing opens.
                            if(window == null) {
                                return;
                            }

                            LayoutManager.openWindow(buildingElement, window);
                        }
                    }
                });

                var externalPane = new StackPane(toExternal);
                externalPane.setAlignment(Pos.CENTER);
                GridPaneUtilities.replaceNode(grid, externalPane, 5, row);
            }

            {
                var laserBox = new HBox(5.0);
                laserBox.setAlignment(Pos.CENTER);

                laserBox.getChildren().setAll(
                        new Prosight3LaserOffLed(virtualDeviceFX),
                        new Prosight3LaserOnLed(virtualDeviceFX),
                        new Prosight3LaserFlashLed(virtualDeviceFX)
                );

                GridPaneUtilities.replaceNode(grid, laserBox, 6, row);
            }
            // Column 7 is the last one filled, which is why the cleanup below clears columns 0 to
            // 7.
            GridPaneUtilities.replaceNode(grid, new Prosight3ConfigModeBtn(virtualDeviceFX), 7, row);
        }

        // clear rows left over from devices that are no longer present
        while (i < grid.getRowCount() - 1) {
            // i starts at the device count, so the first pass clears row size + 1, the first row
            // that no device filled. With two devices, row 3 is cleared first. The loop bound
            // calls getRowCount again on every pass.
            i++;
            int row = i;

            // Removes all eight cells of the row, matching the columns that populate writes.
            GridPaneUtilities.removeNode(grid, 0, row);
            GridPaneUtilities.removeNode(grid, 1, row);
            GridPaneUtilities.removeNode(grid, 2, row);
            GridPaneUtilities.removeNode(grid, 3, row);
            GridPaneUtilities.removeNode(grid, 4, row);
            GridPaneUtilities.removeNode(grid, 5, row);
            GridPaneUtilities.removeNode(grid, 6, row);
            GridPaneUtilities.removeNode(grid, 7, row);
        }
    }
}
