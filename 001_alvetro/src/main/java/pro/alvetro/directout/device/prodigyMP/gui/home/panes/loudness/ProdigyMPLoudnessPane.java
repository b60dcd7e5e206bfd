/*
 * Adapts the shared loudness pane to the MP device. It makes the scroll area taller and supplies
 * the MP license facade and the "license_loudness" key. It also builds an MP-specific source
 * selector and a standard meter pane for each EBU meter. All device-bound parts come from the
 * inherited virtualDeviceFX.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.loudness;

import pro.alvetro.components.presentation.loudness.EBUMeter;
import pro.alvetro.components.presentation.loudness.LoudnessMeterPane;
import pro.alvetro.directout.device.prodigyMP.facade.licenses.ProdigyMPLicensesFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.sources.ProdigyMPLoudnessSourceSelector;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.facade.licenses.ASMLicensesFacade;
import pro.alvetro.directout.gui.prodigy.settings.loudness.LoudnessSourceSelector;
import pro.alvetro.directout.gui.prodigy.settings.loudness.ProdigyLoudnessMeter;
import pro.alvetro.directout.gui.prodigy.settings.loudness.ProdigyLoudnessPane;

public class ProdigyMPLoudnessPane extends ProdigyLoudnessPane {
	
	public ProdigyMPLoudnessPane(ProdigyMPHome home) {
		super(home);
		// This runs after super(home), so it adds 80.0 to whatever height the superclass set, for
		// example 400 becomes 480.
		double prefHeight = scrollPane.getPrefHeight();
		scrollPane.setPrefHeight(prefHeight + 80.0);
	}
	
	@Override
	protected ASMLicensesFacade getLicensesFacade() {
		// The facade is looked up per virtualDeviceFX through the static getInstance.
		return ProdigyMPLicensesFacade.getInstance(virtualDeviceFX);
	}
	
	@Override
	protected String getLicenseString() {
		return "license_loudness";
	}
	
	@Override
	protected LoudnessSourceSelector buildSourceSelector(ProdigyLoudnessMeter loudnessMeter) {
		// The selector is bound to both the device and the given meter.
		return new ProdigyMPLoudnessSourceSelector(virtualDeviceFX, loudnessMeter);
	}
	
	@Override
	protected LoudnessMeterPane buildMeterPane(EBUMeter ebuMeter) {
		return new LoudnessMeterPane(ebuMeter, true);
	}
	
}
