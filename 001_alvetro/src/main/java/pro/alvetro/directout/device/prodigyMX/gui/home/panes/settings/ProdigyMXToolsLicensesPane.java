/*
 * Adds a Loudness Metering row to the tools license grid inherited from the parent pane: a label,
 * a license status LED and a demo button tied to the loudness license.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.fxml.FXML;
import javafx.geometry.VPos;
import javafx.scene.control.Label;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.licenses.ASMLicensesFacade;
import pro.alvetro.directout.gui.prodigy.licenses.ProdigyLoudnessLicenseStatusLed;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyToolsLicensesPane;
import pro.alvetro.directout.gui.prodigy.settings.licenses.SystemDemoButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXToolsLicensesPane extends ProdigyToolsLicensesPane {
	protected ProdigyMXToolsLicensesPane(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	@FXML
	private void initialize() {
		ASMLicensesFacade licensesFacade = ProdigyMXFacade.getInstance(this.virtualDeviceFX).getLicenseFacade();
		// One extra row constraint for the new row: computed heights, no vertical growth, content
		// centred; the row's controls sit at row index 1 in columns 0 to 2.
		grid.getRowConstraints().addAll(new RowConstraints(-1, -1, -1, Priority.NEVER, VPos.CENTER, true));
		grid.add(new Label("Loudness Metering"), 0, 1);
		ProdigyLoudnessLicenseStatusLed loudnessLicenseStatusLed = new ProdigyLoudnessLicenseStatusLed(virtualDeviceFX);
		grid.add(loudnessLicenseStatusLed, 1, 1);
		// Validity is looked up under the key license_loudness.
		ReadOnlyBooleanProperty loudnessLicenseValidProperty = licensesFacade.licenseValidProperty("license_loudness");
		// Passes the label through nameKey, and passes the negated license validity as
		// visibleCondition, so this button's condition is true only while the license is not
		// valid.
		SystemDemoButton loudnessDemoButton = new SystemDemoButton(virtualDeviceFX, new DefaultControlParameter[]{new DefaultControlParameter("nameKey", "Loudness Metering"), new DefaultControlParameter("visibleCondition", loudnessLicenseValidProperty.not())});
		grid.add(loudnessDemoButton, 2, 1);
	}
}
