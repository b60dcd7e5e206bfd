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

/**
 * Editable main IP field. The border turns red for invalid input and green for valid input. The
 * facade is written only from the action, and only with valid, changed text.
 */
public class MirroringMainIpTextField extends DefaultTextField {

	private static final String ERROR_STYLE = "-fx-border-color: red;";
	private static final String OK_STYLE = "-fx-border-color: green;";

	private BooleanProperty addressValid;
	private ProdigyMirroringFacade mirroringFacade;

	@DefaultListenable
	private ReadOnlyStringProperty mainIpProperty;

	public MirroringMainIpTextField(VirtualDeviceFX deviceFX) {
		super(deviceFX);
	}

	@Override
	public void setup(VirtualDeviceFX deviceFX) {
		// The flag starts false. Only validate sets it true, and every action clears it first.
		addressValid = new SimpleBooleanProperty(false);
		setAction(() -> {
			// Drop previous settings
			addressValid.set(false);
			setStyle("");

			// The action can fire before linkToProperties has assigned the facade.
			if (mirroringFacade == null) {
				return;
			}

			String currentText = this.getText().trim();
			// Blank input leaves the style cleared and the flag false, and does not touch the
			// facade.
			if (currentText.isEmpty()) {
				return;
			}

			boolean valid = validate(currentText);
			if (!valid) {
				setStyle(ERROR_STYLE);
				return;
			}

			// At this point the Ip address is valid
			setStyle(OK_STYLE);
			// Update the facade
			String mainIp = mirroringFacade.getMainIp();
			// Writing only on a difference avoids pushing an identical value back to the facade.
			if (!Objects.equals(currentText, mainIp)) {
				mirroringFacade.setMainIp(currentText);
			}
		});
	}

	@Override
	public void linkToProperties(VirtualDeviceFX deviceFX) {
		mirroringFacade = ProdigyMirroringFacade.getInstance(deviceFX);
		mainIpProperty = mirroringFacade.mainIpProperty();
	}

	@Override
	public void updateStatus() {
		// The field text is not bound, but gets updated as soon as the facade property varies.
		// This way, the user can edit the field text without it changing all the time.
		String mainIp = mirroringFacade.getMainIp();
		setText(mainIp);
		// The validate method also updates the flag
		validate(mainIp);
	}

	public boolean isAddressValid() {
		return addressValid.get();
	}

	public BooleanProperty addressValidProperty() {
		return addressValid;
	}

	/**
	 * This only ever raises addressValid. It never lowers it, so clearing the flag is up to the
	 * caller.
	 */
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
