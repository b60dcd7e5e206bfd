/*
 * Label that describes the MirrorMode state in words, using the active flag and the status code
 * from the device's mirroring facade. updateStatus binds the text to a string built from both
 * properties, so the label updates whenever either one changes.
 */
package pro.alvetro.directout.gui.prodigy.mirroring;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.directout.facade.ProdigyMirroringFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MirroringStatusDescriptionLabel extends DefaultLabel {

	private static final String MIRRORING_ACTIVE = "MirrorMode is now active\n";
	private static final String MIRRORING_INACTIVE = "MirrorMode is OFF\n";
	private static final String STATUS_RUNNING = "\nThe service is running";
	private static final String FAILURE_STATUS = "Failure!\nThe service crashed";
	private static final String BUSY_STATUS = "Data alignment";
	private static final String WARNING_STATUS = "Warning!\nThe specified IP address is not reachable";
	private static final String STYLE = "-fx-text-fill: -fx-high-contrast-text; " +
			"-fx-font-family: Arial; " +
			"-fx-font-size: 16;";

	private ReadOnlyBooleanProperty mirroringActive;
	private ReadOnlyIntegerProperty mirroringStatus;

	public MirroringStatusDescriptionLabel(VirtualDeviceFX deviceFX) {
		super(deviceFX);
	}

	@Override
	public void setup(VirtualDeviceFX deviceFX) {
		setTextAlignment(TextAlignment.CENTER);
		// The style fixes the font to 16-point Arial in the high-contrast text colour; the text is
		// centred and wraps.
		setStyle(STYLE);
		setWrapText(true);
	}

	@Override
	public void linkToProperties(VirtualDeviceFX deviceFX) {
		ProdigyMirroringFacade mirroringFacade = ProdigyMirroringFacade.getInstance(deviceFX);
		mirroringActive = mirroringFacade.activeProperty();
		mirroringStatus = mirroringFacade.statusProperty();
	}

	@Override
	public void updateStatus() {
		// Each call replaces the previous text binding with a new one over the same two
		// properties.
		textProperty().bind(
				Bindings.createStringBinding(() -> {
							String text = "";
							if (mirroringActive.get()) {
								text += MIRRORING_ACTIVE;
								// The status code is only read while mirroring is active; when
								// inactive it has no effect on the text.
								int code = mirroringStatus.get();
								ProdigyMirroringFacade.Status status = ProdigyMirroringFacade.Status.getFromCode(code);
								switch (status) {
									// For example, active plus RUNNING gives "MirrorMode is now
									// active", a blank line, then "The service is running",
									// because both strings carry a newline.
									case RUNNING:
										text += STATUS_RUNNING;
										break;
									case WARNING:
										text += WARNING_STATUS;
										break;
									case FAILURE:
										text += FAILURE_STATUS;
										break;
									// BUSY has no leading newline, so "Data alignment" sits
									// directly on the second line.
									case BUSY:
										text += BUSY_STATUS;
										break;
									// Other statuses, such as OFF, leave only the active line.
									default:
										break;
								}
							} else {
								text += MIRRORING_INACTIVE;
							}
							return text;
						},
						mirroringActive,
						mirroringStatus
				)
		);
	}
}
