/*
 * Plain input fader panel: passes the given fader type to AceFaderPanel with input multiselection,
 * MUTE as level mode, and the same 243 and 0 values the slot panel passes.
 */
package pro.alvetro.directout.gui.ace.home.pane.input;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.pane.AceFaderPanel;

public class AceInputFaderPanel extends AceFaderPanel
{
	public AceInputFaderPanel(AceHome aceHome, Class<? extends RegularFader<?>> faderType)
	{
		super(aceHome, faderType, MultiselectionType.INPUT, FaderLevelMode.MUTE, 243, 0);
	}
}
