/*
 * First output slot page: it hands the device fader class, the number 0, "slots" and the source
 * updater to the shared fader panel, and differs from the second page only in that number.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.output.slots;

import pro.alvetro.directout.device.prodigyMC.gui.controls.fader.ProdigyMCLineFader;
import pro.alvetro.directout.device.prodigyMC.gui.controls.sources.ProdigyMCSourceLabelSelectorHelper;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.panels.slots.ProdigySlotsOutputFaderPanel;

public class ProdigyMCSlots1OutPane extends ProdigySlotsOutputFaderPanel {
	public ProdigyMCSlots1OutPane(ProdigyHome home) {
		super(home, ProdigyMCLineFader.class, 0, "slots", ProdigyMCSourceLabelSelectorHelper::updateSources);
	}
}
