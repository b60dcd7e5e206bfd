/*
 * Builds a toggle button for one custom panel in the main stage. The button shows the panel's
 * image and name, joins the root's shared panel toggle group, and tells the stage to select the
 * panel on a primary click. A panel that exposes an observable name keeps the button text bound to
 * that name. A panel tied to a device puts the device name before the panel name and gets a
 * right-click menu that starts with a rename action, followed by the device feature set's actions.
 * The button's selected state follows the stage's selected-panel property.
 */
package pro.alvetro.components.presentation.stage.main;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.apache.commons.lang3.StringUtils;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.api.panels.CustomPanelExtension;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.custompanels.ICustomPanelWithDevice;
import pro.alvetro.components.presentation.custompanels.ObservableCustomPanelExtension;
import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.textfield.popup.PopupTextField;
import pro.alvetro.components.presentation.util.textfield.type.StringTextField;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.feature.FeatureSet;
import pro.alvetro.domain.utils.ArraysUtils;

public class CustomPanelButton extends ToggleButton {

    /**
     * Created only for panels with a device and stays null otherwise, in which case a secondary
     * click does nothing.
     */
    private ContextMenu devicePanelContextMenu;

    public CustomPanelButton(MainStageRoot root, CustomPanelExtension customPanelExtension) {
        getStylesheets().add(GUIHelper.UtilsStylesheet.REMOVE_FOCUS.getPath());

        Image img = customPanelExtension.getImage();

        ImageView imageView = new ImageView(img);
        imageView.setPreserveRatio(true);
        // The width is fixed at 16, and the height follows the image's aspect ratio.
        imageView.setFitWidth(16);
        imageView.setSmooth(true);

        GUIHelper.setPrefHeight(this, 25d);
        setText(customPanelExtension.getName());

        // Starts empty, so a panel without an observable name leaves it blank; the device binding
        // below then shows only the device name.
        StringProperty observableName = new SimpleStringProperty("");
        if (customPanelExtension instanceof ObservableCustomPanelExtension observableCustomPanelExtension) {
            observableName.bind(observableCustomPanelExtension.nameProperty());
            // This binding replaces the plain name set above, so a rename of the panel updates the
            // button.
            textProperty().bind(observableName);
        }

        if (customPanelExtension instanceof ICustomPanelWithDevice withDevice) {

            // Rebinds the text and replaces any binding made above. The device name is read on
            // each recompute, but only observableName triggers one. Example: device "Amp" with a
            // 25-character panel name gives "Amp - " plus that name cut to 18 characters with
            // "..." in the middle; a blank name gives just "Amp".
            textProperty().bind(Bindings.createStringBinding(() -> {
                        String labelName = observableName.get();
                        String abbreviated = StringUtils.abbreviateMiddle(labelName, "...", 18);
                        labelName = labelName.isBlank() ? "" : " - " + abbreviated;
                        return withDevice.getDeviceName() + labelName;
                    },
                    observableName));

            devicePanelContextMenu = new ContextMenu();
            MenuItem editDeviceName = new MenuItem("Edit Device Name");
            editDeviceName.setOnAction(actionEvent -> {
                VirtualDeviceFX virtualDeviceFX = withDevice.getVirtualDeviceFX();
                // The device may be absent at click time, and then the menu item does nothing.
                if (virtualDeviceFX == null) {
                    return;
                }
                PopupTextField popupTextField = new PopupTextField();
                StringTextField textField = popupTextField.getTextField();
                textField.setPrefWidth(200);
                textField.setPrefHeight(-1);
                textField.setFont(FontManager.getFont(17));
                textField.setText(virtualDeviceFX.getName());
                popupTextField.setOnAction(virtualDeviceNameEvent -> {
                    String name = textField.getValue();
                    // Blank or whitespace-only input leaves the device name unchanged; otherwise
                    // the trimmed value is stored.
                    if (!name.trim().isEmpty()) {
                        virtualDeviceFX.setName(name.trim());
                    }
                });
                popupTextField.show(this);
            });

            // Here the device, its GUI extension and its feature set are used without checks, so
            // they must be available when the button is built.
            VirtualDeviceFX virtualDeviceFX = withDevice.getVirtualDeviceFX();
            String deviceType = virtualDeviceFX.getDeviceType();
            DeviceGUIExtension deviceGUIExtension = PlugInManagerComponents.getInstance().getIPlugInManager().getDeviceGUIExtension(deviceType);
            FeatureSet featureSet = deviceGUIExtension.getFeatureSet(virtualDeviceFX);
            MenuItem[] featureSetItems = featureSet.getContextMenuActions().toArray(new MenuItem[0]);
            // The rename item goes first, ahead of the feature set's actions.
            featureSetItems = ArraysUtils.prepend(featureSetItems, new MenuItem[]{editDeviceName});
            devicePanelContextMenu.getItems().setAll(featureSetItems);

            devicePanelContextMenu.setAutoHide(true);
            devicePanelContextMenu.setHideOnEscape(true);
        }

        setGraphic(imageView);

        setToggleGroup(root.getPanelButtonsToggleGroup());

        // A primary click forces this button selected and tells the stage which panel to show; a
        // secondary click opens the device menu at the pointer.
        addEventHandler(MouseEvent.MOUSE_CLICKED, mouseEvent -> {
            if (Objects.equals(mouseEvent.getButton(), MouseButton.PRIMARY)) {
                setSelected(true);
                root.getStage().setSelectedPanel(customPanelExtension);
            } else if (Objects.equals(mouseEvent.getButton(), MouseButton.SECONDARY)) {
                if (devicePanelContextMenu == null) {
                    return;
                }
                devicePanelContextMenu.show(this, mouseEvent.getScreenX(), mouseEvent.getScreenY());
            }
        });

        // Keeps the selected state matching the stage when a panel is chosen elsewhere; the panels
        // are compared by identity.
        root.getStage().selectedPanelProperty().addListener(new InvalidationSetter(observable ->
                setSelected(root.getStage().getSelectedPanel() == customPanelExtension)));

        // Sets the first state here, because the listener reacts only to later changes.
        setSelected(root.getStage().getSelectedPanel() == customPanelExtension);
    }
}
