/*
 * Extends the inherited tools licenses pane with a Loudness Metering row. Its initialize appends a
 * row constraint, then places a label, a loudness license status LED and a demo button in row 1,
 * columns 0 to 2. It relies on the grid and virtualDeviceFX fields inherited from the superclass.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.licenses;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.fxml.FXML;
import javafx.geometry.VPos;
import javafx.scene.control.Label;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.device.prodigyMP.facade.licenses.ProdigyMPLicensesFacade;
import pro.alvetro.directout.facade.licenses.ASMLicensesFacade;
import pro.alvetro.directout.gui.prodigy.licenses.ProdigyLoudnessLicenseStatusLed;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyToolsLicensesPane;
import pro.alvetro.directout.gui.prodigy.settings.licenses.SystemDemoButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPToolsLicensesPane extends ProdigyToolsLicensesPane {

    public ProdigyMPToolsLicensesPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @FXML
    private void initialize() {
        // The licenses facade is looked up here only to get the loudness validity property for the
        // demo button.
        ASMLicensesFacade licensesFacade = ProdigyMPLicensesFacade.getInstance(virtualDeviceFX);

        // Sets all three heights to -1 (the computed size), with vertical grow NEVER, centred
        // alignment and fillHeight true.
        grid.getRowConstraints().addAll(new RowConstraints(-1, -1, -1, Priority.NEVER, VPos.CENTER, true));
        grid.add(new Label("Loudness Metering"), 0, 1);
        ProdigyLoudnessLicenseStatusLed loudnessLicenseStatusLed = new ProdigyLoudnessLicenseStatusLed(virtualDeviceFX);
        grid.add(loudnessLicenseStatusLed, 1, 1);
        // Its not() binding becomes the demo button's "visibleCondition", which is true only while
        // the loudness license is not valid.
        ReadOnlyBooleanProperty loudnessLicenseValidProperty = licensesFacade.licenseValidProperty("license_loudness");
        SystemDemoButton loudnessDemoButton = new SystemDemoButton(virtualDeviceFX, new DefaultControlParameter[]{
                new DefaultControlParameter("nameKey", "Loudness Metering"),
                new DefaultControlParameter("visibleCondition", loudnessLicenseValidProperty.not())
        });
        // The demo button takes column 2, next to the status LED in column 1 and the label in
        // column 0.
        grid.add(loudnessDemoButton, 2, 1);
    }
}
