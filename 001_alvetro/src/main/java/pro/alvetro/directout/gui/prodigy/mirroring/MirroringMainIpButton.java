/*
 * Read-only button that shows the main IP address held by the device's mirroring facade and lets
 * the user copy it. On each updateStatus the current main IP is read and passed through validate.
 * A passing address is shown as text; otherwise a fixed "Invalid IP Address" message is shown.
 */
package pro.alvetro.directout.gui.prodigy.mirroring;

import javafx.beans.property.ReadOnlyStringProperty;

import org.apache.http.conn.util.InetAddressUtils;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ProdigyMirroringFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MirroringMainIpButton extends DefaultReadOnlyButton {

	public static final double BUTTON_WIDTH = 160.0D;
	public static final double BUTTON_HEIGHT = 30.0D;

	@DefaultListenable
	private ReadOnlyStringProperty mirroringIp;

	public MirroringMainIpButton(VirtualDeviceFX deviceFX) {
		super(deviceFX);
	}

	@Override
	public void setup(VirtualDeviceFX deviceFX) {
		super.setup(deviceFX);
		GUIHelper.setPrefSize(this, BUTTON_WIDTH, BUTTON_HEIGHT);
		setFont(FontManager.getFont("Arial Black", 13.0D));
		// Lets the user copy the displayed address.
		setCopyEnabled(true);
	}

	@Override
	public void linkToProperties(VirtualDeviceFX deviceFX) {
		ProdigyMirroringFacade mirroringFacade = ProdigyMirroringFacade.getInstance(deviceFX);
		mirroringIp = mirroringFacade.mainIpProperty();
	}

	@Override
	public void updateStatus() {
		String mainIp = mirroringIp.get();
		boolean valid = validate(mainIp);
		if (valid) {
			setText(mainIp);
		} else {
			setText("Invalid IP Address");
		}
	}

	private boolean validate(String ip) {
		// Anything that is not a dotted-quad IPv4 address, such as an IPv6 address or a host name,
		// is rejected and logged at debug level.
		if (!InetAddressUtils.isIPv4Address(ip)) {
			LogManager.getLogger().debug("Invalid IP address");
			return false;
		}

		if (ip.equals("127.0.0.1")) {
			LogManager.getLogger().debug("127.0.0.1 in not a valid IP address.");
			return false;
		}

		return true;
	}
}
