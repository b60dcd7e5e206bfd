/*
 * Adds this device's tool licenses as four rows of the inherited grid, at rows 1 to 4. Each row
 * has a name label in column 0, a status LED in column 1 and a demo button in column 2. Each demo
 * button is bound to be visible only while that license is not valid, read from the device's
 * licenses facade.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.settings;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Label;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.device.prodigyMC.gui.controls.licenses.ProdigyMCFastSRCLicenseStatusLed;
import pro.alvetro.directout.device.prodigyMC.gui.controls.licenses.ProdigyMCInMngLicenseStatusLed;
import pro.alvetro.directout.device.prodigyMC.gui.controls.licenses.ProdigyMCLoudnessLicenseStatusLed;
import pro.alvetro.directout.device.prodigyMC.gui.controls.licenses.ProdigyMCSumBusLicenseStatusLed;
import pro.alvetro.directout.facade.licenses.ASMLicensesFacade;
import pro.alvetro.directout.facade.licenses.ProdigyMCLicensesFacade;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyToolsLicensesPane;
import pro.alvetro.directout.gui.prodigy.settings.licenses.SystemDemoButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCToolsLicensesPane extends ProdigyToolsLicensesPane {

    public ProdigyMCToolsLicensesPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @FXML
    private void initialize() {
        // License validity is looked up by string key, so each key below must match the name the
        // facade uses.
        ASMLicensesFacade licensesFacade = ProdigyMCLicensesFacade.getInstance(virtualDeviceFX);

        grid.add(new Label("FastSRC"), 0, 1);
        ProdigyMCFastSRCLicenseStatusLed fastSRCLicenseStatusLed = new ProdigyMCFastSRCLicenseStatusLed(virtualDeviceFX);
        grid.add(fastSRCLicenseStatusLed, 1, 1);
        ReadOnlyBooleanProperty fastSRCLicenseValidProperty = licensesFacade.licenseValidProperty("license_fast_src");
        // visibleCondition gets the live negation of the license's validity, so the demo button
        // hides as soon as the license becomes valid.
        SystemDemoButton fastSRCDemoButton = new SystemDemoButton(virtualDeviceFX,
                new DefaultControlParameter("nameKey", "FastSRC"),
                new DefaultControlParameter("visibleCondition", fastSRCLicenseValidProperty.not()));
        grid.add(fastSRCDemoButton, 2, 1);

        // Same pattern as the FastSRC row, on row 2, keyed by "license_input_manager".
        grid.add(new Label("Input Manager"), 0, 2);
        ProdigyMCInMngLicenseStatusLed inMngLicenseStatusLed = new ProdigyMCInMngLicenseStatusLed(virtualDeviceFX);
        grid.add(inMngLicenseStatusLed, 1, 2);
        ReadOnlyBooleanProperty inMngLicenseValidProperty = licensesFacade.licenseValidProperty("license_input_manager");
        SystemDemoButton inMngDemoButton = new SystemDemoButton(virtualDeviceFX,
                new DefaultControlParameter("nameKey", "Input Manager"),
                new DefaultControlParameter("visibleCondition", inMngLicenseValidProperty.not()));
        grid.add(inMngDemoButton, 2, 2);

        // Same pattern on row 3, keyed by "license_sum_bus".
        grid.add(new Label("Summing Busses"), 0, 3);
        ProdigyMCSumBusLicenseStatusLed summingBussesStatusLed = new ProdigyMCSumBusLicenseStatusLed(virtualDeviceFX);
        grid.add(summingBussesStatusLed, 1, 3);
        ReadOnlyBooleanProperty sumBusLicenseValidProperty = licensesFacade.licenseValidProperty("license_sum_bus");
        SystemDemoButton sumBusDemoButton = new SystemDemoButton(virtualDeviceFX,
                new DefaultControlParameter("nameKey", "Summing Busses"),
                new DefaultControlParameter("visibleCondition", sumBusLicenseValidProperty.not()));
        grid.add(sumBusDemoButton, 2, 3);

        // Same pattern on row 4, keyed by "license_loudness".
        grid.add(new Label("Loudness Metering"), 0, 4);
        ProdigyMCLoudnessLicenseStatusLed loudnessLicenseStatusLed = new ProdigyMCLoudnessLicenseStatusLed(virtualDeviceFX);
        grid.add(loudnessLicenseStatusLed, 1, 4);
        ReadOnlyBooleanProperty loudnessLicenseValidProperty = licensesFacade.licenseValidProperty("license_loudness");
        SystemDemoButton loudnessDemoButton = new SystemDemoButton(virtualDeviceFX,
                new DefaultControlParameter("nameKey", "Loudness Metering"),
                new DefaultControlParameter("visibleCondition", loudnessLicenseValidProperty.not()));
        grid.add(loudnessDemoButton, 2, 4);
    }
}
