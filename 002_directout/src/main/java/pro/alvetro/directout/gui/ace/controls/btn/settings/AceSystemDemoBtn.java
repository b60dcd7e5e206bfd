/*
 * Provides the system demo button: clicking opens a popup that carries a start-demo action, which
 * sends a "dsp_demo" controller message for the virtual device. linkToProperties takes the demo
 * state properties from the device's licenses facade and binds the button's visibility to the
 * validity of sixteen feature licenses. updateStatus then turns the demo and expiry flags into
 * text, colour and clickability. linkToProperties has to run before updateStatus, which reads the
 * fields it sets.
 */
package pro.alvetro.directout.gui.ace.controls.btn.settings;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.util.AlveTroMessageManager;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLicensesFacade;
import pro.alvetro.directout.gui.prodigy.settings.licenses.BasicDemoButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.utils.ColorManager;

public class AceSystemDemoBtn extends BasicDemoButton {
    private static final String POPUP_BODY = "You have 30 minutes of evaluation time.\nA device reboot will be required to activate a new demo session.";

    @DefaultListenable
    private ReadOnlyBooleanProperty demoEnabled;
    @DefaultListenable
    private ReadOnlyBooleanProperty demoExpired;

    public AceSystemDemoBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 25.0d);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        this.setOnMouseClicked(event -> {
            // The demo command is handed to the popup as its action rather than sent directly on
            // click.
            GUICommandInvoker.show("Start system demo", POPUP_BODY, () -> this.sendStartDemoCommand(virtualDeviceFX));
        });
    }

    private void sendStartDemoCommand(VirtualDeviceFX virtualDeviceFX) {
        Long identifier = virtualDeviceFX.getIdentifier();

        NetworkMessage networkMessage = new NetworkMessage();
        networkMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        networkMessage.addPayload(NetworkMessage.NETWORK_CMD, "dsp_demo");
        networkMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);

        // Sent through AlveTroMessageManager rather than published on the message topic as
        // AcePsuResetBtn does.
        AlveTroMessageManager.getInstance().send(networkMessage);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceLicensesFacade licensesFacade = theFacade.getLicensesFacade();
        this.demoEnabled = licensesFacade.demoEnabledProperty();
        this.demoExpired = licensesFacade.demoExpiredProperty();

        // Each listed license feeds the visibility binding below, so adding a key here makes that
        // license's validity count too.
        String keys[] = {
                // MADI
                "license_fast_src_madi_1",
                "license_fast_src_madi_2",
                "license_fast_src_madi_3",
                "license_fast_src_madi_4",
                // SLOT
                "license_fast_src_slot_a",
                // others
                "license_ears",
                "license_loudness",
                "license_automix",
                "license_dsp_1",
                "license_dsp_2",
                "license_dsp_3",
                "license_dsp_4",
                "license_dsp_5",
                "license_dsp_6",
                "license_dsp_7",
                "license_dsp_8",
        };

        // The extractor makes the list report a change whenever any contained property changes,
        // not only when the list itself changes. As a result, the binding below recomputes when a
        // single license turns valid or invalid.
        ObservableList<ReadOnlyBooleanProperty> observables = FXCollections.observableArrayList(
                property -> new Observable[]{ property });
        for (String key : keys) {
            ReadOnlyBooleanProperty licenseValidProperty = licensesFacade.licenseValidProperty(key);
            observables.add(licenseValidProperty);
        }

        // the button is shown as long as at least one license is not valid
        BooleanBinding presenceBinding = Bindings.createBooleanBinding(() -> {
            for (ReadOnlyBooleanProperty obs : observables) {
                if (!obs.get()) {
                    return true;
                }
            }

            return false;
        }, observables);

        // Binding managed as well as visible means a hidden button takes no space in the layout;
        // for example, all sixteen licenses valid gives false and removes the button.
        this.visibleProperty().bind(presenceBinding);
        this.managedProperty().bind(presenceBinding);
    }

    public void updateStatus() {
        boolean isDemoActive = this.demoEnabled.get();
        boolean isExpired = this.demoExpired.get();
        // Not active and not expired gives a clickable, blue "DEMO". Active and not expired gives
        // a disabled, mouse-transparent "Running". Expired gives a red "Expired!" that is
        // mouse-transparent but left enabled, whatever the active flag.
        this.setMouseTransparent(isDemoActive || isExpired);
        this.setDisable(isDemoActive && !isExpired);

        if (isExpired) {
            this.setRed();
            this.setTextFill(ColorManager.white);
            this.setText("Expired!");
        } else {
            this.setBlue();
            this.setTextFill(ColorManager.white);

            if (isDemoActive) {
                this.setText("Running");
            } else {
                this.setText("DEMO");
            }
        }
    }
}
