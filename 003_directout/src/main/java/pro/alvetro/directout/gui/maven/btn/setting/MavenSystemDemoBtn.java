/*
 * Provides the Maven system demo button. It is shown only while some listed license is not valid,
 * and its look follows the demo state of the licenses facade. A click opens a popup carrying an
 * action that sends a "dsp_demo" controller message for this virtual device. linkToProperties must
 * run before updateStatus, since it fills the demoEnabled and demoExpired properties that
 * updateStatus reads.
 */
package pro.alvetro.directout.gui.maven.btn.setting;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.util.AlveTroMessageManager;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenLicensesFacade;
import pro.alvetro.directout.gui.prodigy.settings.licenses.BasicDemoButton;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.utils.ColorManager;

public class MavenSystemDemoBtn extends BasicDemoButton {

    private static final String POPUP_BODY = "You have 30 minutes of evaluation time.\nA device reboot will be required to activate a new demo session.";


    @DefaultListenable
    private ReadOnlyBooleanProperty demoEnabled;

    @DefaultListenable
    private ReadOnlyBooleanProperty demoExpired;

    public MavenSystemDemoBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 25);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // The send is handed to the popup as its callback instead of being run directly on click.
        setOnMouseClicked(event -> GUICommandInvoker.show("Start system demo", POPUP_BODY, () -> sendStartDemoCommand(virtualDeviceFX)));
    }

    private void sendStartDemoCommand(VirtualDeviceFX virtualDeviceFX) {
        Long identifier = virtualDeviceFX.getIdentifier();
        NetworkMessage networkMessage = new NetworkMessage();
        networkMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        networkMessage.addPayload(NetworkMessage.NETWORK_CMD, "dsp_demo");
        networkMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);
        // This goes through the message manager, unlike the PSU reset button, which publishes on
        // the StegoCast topic.
        AlveTroMessageManager.getInstance().send(networkMessage);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenLicensesFacade licensesFacade = theFacade.getLicensesFacade();

        demoEnabled = licensesFacade.demoEnabledProperty();
        demoExpired = licensesFacade.demoExpiredProperty();

        // There are fourteen license keys; adding a key here makes its validity count toward the
        // button's visibility.
        String[] keys = new String[]{
                "license_fast_src_madi_1",
                "license_fast_src_madi_2",
                "license_fast_src_slot_a",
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
                "license_dsp_8"};

        // The extractor lets the binding below react to a change in any one property's value, not
        // only to changes in list membership.
        ObservableList<ReadOnlyBooleanProperty> observables = FXCollections.observableArrayList(param -> new Observable[]{param});

        for (String key : keys) {
            ReadOnlyBooleanProperty licenseValidProperty = licensesFacade.licenseValidProperty(key);
            observables.add(licenseValidProperty);
        }

        // The button is shown only while at least one license is not valid
        BooleanBinding presenceBinding = Bindings.createBooleanBinding(() -> {
            for (ReadOnlyBooleanProperty obs : observables) {
                if (!obs.get()) return true;
            }

            return false;
        }, observables);

        // Binding managed as well as visible frees the layout space while the button is hidden.
        // Both properties are now bound, so setting either of them directly would throw.
        visibleProperty().bind(presenceBinding);
        managedProperty().bind(presenceBinding);
    }

    @Override
    public void updateStatus() {
        boolean isDemoActive = demoEnabled.get();
        boolean isExpired = demoExpired.get();
        // A running or an expired demo blocks further clicks.
        setMouseTransparent(isDemoActive || isExpired);
        // Only a running, unexpired demo disables the button. For example, enabled true with
        // expired false gives a disabled "Running" button. Expired true gives a red "Expired!"
        // label whatever enabled is. Both false give a blue, clickable "DEMO" button.
        setDisable(isDemoActive && !isExpired);

        if (isExpired) {
            setRed();
            setTextFill(ColorManager.white);
            setText("Expired!");
        } else {
            setBlue();
            setTextFill(ColorManager.white);

            if (isDemoActive) {
                setText("Running");
            } else {
                setText("DEMO");
            }
        }
    }
}
