/*
 * Same as AceInputFaderPanel, except that each fader returned by the inherited buildFader gets
 * setCompleteContextMenu(false) first, as the slot panel's line and mic faders also do.
 */
package pro.alvetro.directout.gui.ace.home.pane.input;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.directout.gui.ace.AceHome;

public class AceEmbeddedInputFaderPanel extends AceInputFaderPanel{
	public AceEmbeddedInputFaderPanel(AceHome aceHome, Class<? extends RegularFader<?>> faderType) {
		super(aceHome, faderType);
	}

	protected RegularFader<?> buildFader() throws Exception
	{

		RegularFader<?> fader = super.buildFader();
		fader.setCompleteContextMenu(false);
		return fader;
	}
}
