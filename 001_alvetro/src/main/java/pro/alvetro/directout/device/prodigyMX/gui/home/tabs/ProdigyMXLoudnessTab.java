/*
 * Adapts the shared Prodigy loudness pane to this device through overrides that supply the license
 * facade, license key, accepted version pattern, source selector and meter pane. The constructor
 * also enlarges the scroll pane.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.tabs;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.components.presentation.loudness.EBUMeter;
import pro.alvetro.components.presentation.loudness.LoudnessMeterPane;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.selector.dropdown.loudness.ProdigyMXLoudnessSourceSelector;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.facade.licenses.ASMLicensesFacade;
import pro.alvetro.directout.gui.prodigy.settings.loudness.LoudnessSourceSelector;
import pro.alvetro.directout.gui.prodigy.settings.loudness.ProdigyLoudnessMeter;
import pro.alvetro.directout.gui.prodigy.settings.loudness.ProdigyLoudnessPane;

public class ProdigyMXLoudnessTab extends ProdigyLoudnessPane {
    public ProdigyMXLoudnessTab(ProdigyMXHome home) {
        super(home);

        // scrollPane must already be set by the superclass constructor; its preferred height grows
        // by 80, so 400 becomes 480.
        final double prefHeight = scrollPane.getPrefHeight();
        scrollPane.setPrefHeight(prefHeight + 80.0);
    }

    @Override
    protected ASMLicensesFacade getLicensesFacade() {
        // The license facade is looked up per virtual device through the device facade on each
        // call.
        return ProdigyMXFacade.getInstance(virtualDeviceFX).getLicenseFacade();
    }

    @NotNull
    @Override
    protected String getLoudnessVersionRegex() {
        // Read as a whole-string match, it accepts v0.x.y and v1.x.y for any digit runs, v2.0.x
        // through v2.7.x, and v2.8.0 through v2.8.19.
        return "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-7]\\.\\d+)|(v2\\.8\\.([0-9]|1[0-9]))";
    }

    @Override
    protected String getLicenseString() {
        return "license_loudness";
    }

    @Override
    protected LoudnessSourceSelector buildSourceSelector(ProdigyLoudnessMeter loudnessMeter) {
        return new ProdigyMXLoudnessSourceSelector(virtualDeviceFX, loudnessMeter);
    }

    @Override
    protected LoudnessMeterPane buildMeterPane(EBUMeter ebuMeter) {
        return new LoudnessMeterPane(ebuMeter, true);
    }
}
