/*
 * Edits and validates the main IP address used for mirroring, and pushes accepted values to the
 * device's ProdigyMirroringFacade. setup installs the action that checks the typed text and
 * colours the border. linkToProperties supplies the facade, and updateStatus loads the facade's
 * current address back into the field. The addressValid property reports the outcome: it is
 * cleared at the start of each action and is set only by a successful validate.
 */
package pro.alvetro.directout.gui.prodigy.mirroring;

import java.util.Objects;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.SimpleBooleanProperty;

import org.apache.http.conn.util.InetAddressUtils;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultTextField;
import pro.alvetro.directout.facade.ProdigyMirroringFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MirroringMainIpTextField extends DefaultTextField {

    private static final String ERROR_STYLE = "-fx-border-color: red;";
    private static final String OK_STYLE = "-fx-border-color: green;";

    private BooleanProperty addressValid;

    //Dependencies
    private ProdigyMirroringFacade mirroringFacade;

    //Properties
    @DefaultListenable private ReadOnlyStringProperty mainIpProperty;

    public MirroringMainIpTextField(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        addressValid = new SimpleBooleanProperty(false);

        // Until linkToProperties has run, the facade is null, so the action only resets validity
        // and style. Blank text also leaves the border unstyled rather than red.
        setAction(() -> {

            addressValid.set(false);
            setStyle("");

            if (mirroringFacade == null) {
                return;
            }

            String currentText = getText().trim();
            if (currentText.isEmpty()) {
                return;
            }

            boolean valid = validate(currentText);

            if (!valid) {
                setStyle(ERROR_STYLE);
                return;
            }

            setStyle(OK_STYLE);
            String mainIp = mirroringFacade.getMainIp();
            // The address is written only when it differs from the facade's current value, so
            // confirming an unchanged address does not send the same address again.
            if (!Objects.equals(currentText, mainIp)) {
                mirroringFacade.setMainIp(currentText);
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        mirroringFacade = ProdigyMirroringFacade.getInstance(virtualDeviceFX);
        mainIpProperty = mirroringFacade.mainIpProperty();
    }

    /**
     * Needs linkToProperties first, because it reads the facade directly. It sets the text and may
     * mark the address valid, but it leaves the border style as it is.
     */
    public void updateStatus() {
        String mainIp = mirroringFacade.getMainIp();
        setText(mainIp);
        validate(mainIp);
    }

    public boolean isAddressValid() {
        return addressValid.get();
    }

    public BooleanProperty addressValidProperty() {
        return addressValid;
    }

    private boolean validate(String ip) {
        if (!InetAddressUtils.isIPv4Address(ip)) {
            LogManager.getLogger().debug("Invalid IP address");
            return false;
        }

        if (ip.equals("127.0.0.1")) {
            LogManager.getLogger().debug("127.0.0.1 in not a valid IP address.");
            return false;
        }

        addressValid.set(true);
        return true;
    }
}
