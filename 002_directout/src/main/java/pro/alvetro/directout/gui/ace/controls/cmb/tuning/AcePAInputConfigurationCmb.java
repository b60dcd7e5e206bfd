/*
 * Lets the user switch the PA tuning input group configuration of one device from a combo box
 * filled with the configurations that the PA tuning facade offers. A pick is confirmed in a
 * dialog. For a virtual device it is then applied directly to the facade; otherwise it is sent as
 * a controller network message. Afterwards the three PA tuning tabs have their cache invalidated.
 * The shown selection follows the facade through a bound property: linkToProperties must run
 * before updateStatus, which copies that property into the selection.
 */
package pro.alvetro.directout.gui.ace.controls.cmb.tuning;

import java.util.Objects;
import java.util.Optional;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.tabselector.selector.TabSelector;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.util.AlveTroMessageManager;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.directout.gui.ace.home.tab.patuning.AceInputTuningPATab;
import pro.alvetro.directout.gui.ace.home.tab.patuning.AcePATuningPATab;
import pro.alvetro.directout.gui.ace.home.tab.patuning.AceShowTimePATab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.message.NetworkMessage;

public class AcePAInputConfigurationCmb extends DefaultComboBox<AcePATuningFacade.InputGroupsConfiguration> {

    /**
     * Bound to the facade's input configuration in linkToProperties and null until then.
     */
    @DefaultListenable
    private ObjectProperty<AcePATuningFacade.InputGroupsConfiguration> configuration;

    public AcePAInputConfigurationCmb(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 300, 28);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();
        this.setItems(paTuningFacade.getAvailableGroupsConfigurationsIn());
        this.setConverter(new StringConverter<>() {
            @Override
            public String toString(final AcePATuningFacade.InputGroupsConfiguration object) {
                if (Objects.isNull(object)) {
                    return "";
                }
                return object.getDescription();
            }

            @Override
            public AcePATuningFacade.InputGroupsConfiguration fromString(final String string) {
                return null;
            }
        });
        this.setOnAction(event -> {
            AcePATuningFacade.InputGroupsConfiguration selectedItem = this.getSelectionModel().getSelectedItem();
            if (Objects.isNull(selectedItem)) {
                return;
            }
            // Compared by identity with the facade's value. Selections made by updateStatus or by
            // the reverts below match that value, so they stop here and show no dialog.
            AcePATuningFacade.InputGroupsConfiguration current = paTuningFacade.getGroupsConfigurationInput();
            if (current == selectedItem) {
                return;
            }
            boolean proceed = this.showProceedAlert(selectedItem);
            if (!proceed) {
                this.getSelectionModel().select(current);
                return;
            }
            VirtualDevice.State state = virtualDeviceFX.getState();
            // For a virtual device the facade is changed here. In every other state the change is
            // only sent over the network, and this handler leaves the facade untouched.
            if (Objects.equals(state, VirtualDevice.State.VIRTUAL)) {
                paTuningFacade.setGroupsConfigurationInput(selectedItem);
            } else {
                Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
                // An identifier of -1 aborts the change: the selection is reverted, no message is
                // sent and no tab is invalidated.
                if (deviceIdentifier == -1L) {
                    this.getSelectionModel().select(current);
                    return;
                }
                NetworkMessage message = new NetworkMessage();
                message.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
                message.addPayload(NetworkMessage.NETWORK_CMD, "change_input_configuration");
                message.addPayload(NetworkMessage.NETWORK_VDEV_ID, virtualDeviceFX.getIdentifier());
                message.addPayload("configuration", selectedItem);
                AlveTroMessageManager.getInstance().send(message);
            }
            // Reached by both the virtual and the network path. It assumes a DeviceHome is
            // registered for this device in the service map.
            DeviceHome deviceHome = AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
            TabSelector tabSelector = deviceHome.getActiveTabSelector();
            tabSelector.invalidateCache(AceInputTuningPATab.class, AcePATuningPATab.class, AceShowTimePATab.class);
        });
    }

    /**
     * Shows a modal OK/Cancel confirmation that names the target configuration and warns that
     * labels return to defaults. Returns true only when OK was pressed, so Cancel or closing the
     * dialog counts as no.
     */
    private boolean showProceedAlert(final AcePATuningFacade.InputGroupsConfiguration toSet) {
        String body = "Do you really want to switch to '" + toSet.getDescription() + "' configuration?\n\n" +
                "Note: this will set all labels to default values.";
        Alert alert = GUICommandInvoker.buildAlert("alvetro", "Confirm?", body, Alert.AlertType.CONFIRMATION, ButtonType.OK, ButtonType.CANCEL);
        Optional<ButtonType> optional = alert.showAndWait();
        return optional.isPresent() && Objects.equals(optional.get(), ButtonType.OK);
    }

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();
        this.configuration = new SimpleObjectProperty<>(null);
        this.configuration.bind(paTuningFacade.groupsConfigurationInputProperty());
    }

    /**
     * Mirrors the bound configuration into the selection. Null clears it, and a value missing from
     * the item list leaves the current selection unchanged.
     */
    public void updateStatus() {
        AcePATuningFacade.InputGroupsConfiguration current = this.configuration.get();
        if (Objects.isNull(current)) {
            this.getSelectionModel().clearSelection();
            return;
        }
        if (this.getItems().contains(current)) {
            this.getSelectionModel().select(current);
        }
    }
}
