/*
 * Second output slot page: it is identical to the first except for the number 32 passed to the
 * shared fader panel, where the first passes 0.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.output.slots;

import pro.alvetro.directout.device.prodigyMC.gui.controls.fader.ProdigyMCLineFader;
import pro.alvetro.directout.device.prodigyMC.gui.controls.sources.ProdigyMCSourceLabelSelectorHelper;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.panels.slots.ProdigySlotsOutputFaderPanel;

public class ProdigyMCSlots2OutPane extends ProdigySlotsOutputFaderPanel {
	public ProdigyMCSlots2OutPane(ProdigyHome home) {
		super(home, ProdigyMCLineFader.class, 32, "slots", ProdigyMCSourceLabelSelectorHelper::updateSources);
	}
}
