/*
 * Ace input fader panel whose faders are built by the parent class and then have their complete
 * context menu switched off; the constructor passes the home and fader type straight through.
 */
package pro.alvetro.directout.device.ace.gui.home.pane.input;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.pane.input.AceInputFaderPanel;

public class AceEmbeddedInputFaderPanel extends AceInputFaderPanel {

	public AceEmbeddedInputFaderPanel(AceHome home, Class<? extends RegularFader<?>> faderType) {
		super(home, faderType);
	}

	@Override
	protected RegularFader<?> buildFader() throws Exception {
		RegularFader<?> fader = super.buildFader();
		fader.setCompleteContextMenu(false);
		return fader;
	}

}
