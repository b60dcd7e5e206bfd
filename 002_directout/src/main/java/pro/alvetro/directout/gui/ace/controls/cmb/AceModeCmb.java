/*
 * A combo box that shows the ACE device mode and lets the user change it, taking one of two paths
 * set by the isReal parameter. setup caches isReal, reads the DSP, ears and full-routing license
 * values, and installs a converter and a cell factory that grey out modes whose license is not
 * valid. linkToProperties points the mode field at the reported mode status for a real device, or
 * at the facade's mode otherwise, and updateStatus selects that mode. On a real device a change
 * must be confirmed and is then sent as a "change_ace_mode" controller message; otherwise it is
 * set directly on the facade. setup must run before linkToProperties, which reads the cached flag.
 */
package pro.alvetro.directout.gui.ace.controls.cmb;

import java.util.Objects;
import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ListCell;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.util.AlveTroMessageManager;
import pro.alvetro.directout.controller.json.ace.AceData.Mode;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLicensesFacade;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.NetworkMessage;

/**
 * Implementation of the combo box used to show and select the mode option.
 *
 */
public class AceModeCmb extends DefaultComboBox<Mode> {

    /**
     * Key under which the constructor stores the flag and setup reads it back.
     */
    private static final String PARAMETER_IS_REAL = "isReal";

    /**
     * Cached in setup; it picks both the property that mode follows and the way a selection is
     * applied.
     */
    private boolean isReal;

    /**
     * Holds modeStatusProperty when isReal is true and modeProperty otherwise; assigned in
     * linkToProperties.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<Mode> mode;


    public AceModeCmb(VirtualDeviceFX virtualDeviceFX, boolean isReal) {

        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_IS_REAL, isReal));
    }


    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        // cashing the 'isReal' parameter
        isReal = (boolean) this.getParameters().get(PARAMETER_IS_REAL);

        // fetching DSP licence to support 'PA Tuning' mode
        ValueFX dspLicenseValue = AceLicensesFacade.getLicenseValidValue(virtualDeviceFX, "license_dsp", 0);
        // These license values are read each time a cell updates rather than bound, so a license
        // change shows only once the cell is refreshed.
        ValueFX earsLicenseValue = AceLicensesFacade.getLicenseValidValue(virtualDeviceFX, "license_ears");
        ValueFX routingLicenseValue = AceLicensesFacade.getLicenseValidValue(virtualDeviceFX, "license_full_routing");

        // setting the lenght of the combo box
        GUIHelper.setPrefWidth(this, 145D);

        // custom style class which diminsh the padding
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);

        // setting all the mode values inside
        this.setItems(FXCollections.observableArrayList(Mode.values()));

        // setting the converter
        this.setConverter(new StringConverter<Mode>() {
            @Override
            public String toString(Mode object) {

                // A null value gives an empty string, so an empty selection shows blank text.
                if (Objects.isNull(object)) {
                    return "";
                }

                return object.getDescription();
            }

            @Override
            public Mode fromString(String string) {

                return null;
            }
        });

        // List cells are reused for different items, so each update first drops bindings left from
        // the previous item.
        this.setCellFactory(modeListView -> new ListCell<Mode>() {
            @Override
            protected void updateItem(Mode item, boolean empty) {

                // A mode is disabled when its license value is false: PA_TUNING needs the DSP
                // license, PLAYBACK the ears license and PRODIGY the full-routing license, while
                // every other mode stays enabled. Disabled cells are drawn at 0.4 opacity and
                // enabled ones at 1.
                super.updateItem(item, empty);

                this.disableProperty().unbind();
                this.opacityProperty().unbind();

                // Empty cells are reset to no text, enabled and full opacity, so nothing carries
                // over from an earlier item.
                if ((empty) || (Objects.isNull(item))) {
                    // just set everything to default
                    setText(null);
                    setDisable(false);
                    setOpacity(1D);
                    return;
                }

                // The 'Description' is the textual rappresentation
                setText(item.getDescription());

                // enabling / disabling the items
                setDisable((Objects.equals(item, Mode.PA_TUNING) && (!dspLicenseValue.getValue(Boolean.class))) ||
                           (Objects.equals(item, Mode.PLAYBACK) && (!earsLicenseValue.getValue(Boolean.class))) ||
                           (Objects.equals(item, Mode.PRODIGY) && (!routingLicenseValue.getValue(Boolean.class))));

                // putting the proper opacity
                opacityProperty().bind(Bindings.when(disableProperty()).then(0.4D).otherwise(1D));
            }
        });

        this.setOnAction(event -> {
            Mode toSet = this.getSelectionModel().getSelectedItem();
            Mode current = mode.get();

            // Choosing the mode already in effect does nothing, and this also catches updateStatus
            // selecting the reported mode in code.
            if (Objects.equals(current, toSet)) {
                return;
            } else if (isReal) {
                // show a warning
                boolean proceed = showProceedAlert(toSet);

                // Cancelling selects the old mode again; that runs this handler once more, and it
                // then stops at the equality check above.
                if (!proceed) {
                    // select back the initial mode
                    getSelectionModel().select(current);
                    return;
                }

                // get unique identifier
                Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();

                // check the device identifier
                if (deviceIdentifier == -1) {
                    // An identifier of -1 puts back the old selection and sends nothing.
                    getSelectionModel().select(current);
                    return;
                }

                // The selection is not reverted after sending, so the box shows the requested mode
                // until updateStatus selects the reported status again.
                NetworkMessage message = new NetworkMessage();
                message.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
                message.addPayload(NetworkMessage.NETWORK_CMD, "change_ace_mode");
                message.addPayload(NetworkMessage.NETWORK_VDEV_ID, virtualDeviceFX.getIdentifier());
                message.addPayload("mode", toSet);

                AlveTroMessageManager.getInstance().send(message);

            } else {
                // notify the ace controller
                AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
                // Without a real device there is no confirmation dialog; the mode is set on the
                // facade at once.
                theFacade.setMode(toSet);
            }
        });
    }

    /**
     * Asks with OK and Cancel and returns true only when OK is chosen.
     */
    private boolean showProceedAlert(Mode toSet) {

        String body = "Do you really want to switch to '" + toSet.getDescription() + "' mode?\n\n" +
                      "Note: this will require a full device reboot.";
        Alert alert = GUICommandInvoker.buildAlert("alvetro",
                                                   "Confirm?",
                                                   body,
                                                   AlertType.CONFIRMATION,
                                                   ButtonType.OK,
                                                   ButtonType.CANCEL);

        Optional<ButtonType> optional = alert.showAndWait();
        // Closing the dialog without a button gives an empty Optional, which counts as a refusal.
        return (optional.isPresent() && Objects.equals(optional.get(), ButtonType.OK));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

        if (isReal) {
            mode = theFacade.modeStatusProperty();
        } else {
            mode = theFacade.modeProperty();
        }
    }

    @Override
    public void updateStatus() {

        // Selecting in code runs the action handler, which returns early because the selection
        // equals the current mode.
        Mode currentMode = mode.get();
        getSelectionModel().select(currentMode);
    }
}
