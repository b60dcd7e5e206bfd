/*
 * Output fader panel variant that builds each fader through the parent and then switches off that
 * fader's complete context menu, so faders embedded in this panel offer only the reduced menu.
 */
package pro.alvetro.directout.gui.ace.home.pane.output;

import org.reactfx.util.TriConsumer;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;

public class AceEmbeddedOutputFaderPanel extends AceOutputFaderPanel {

	public AceEmbeddedOutputFaderPanel(AceHome home, Class<? extends ProdigyLineFader> faderType, TriConsumer<CenterVirtualDeviceFXComponent, RegularFader<?>[], Boolean> sourcesLabelActivator) {
		super(home, faderType, sourcesLabelActivator);
	}
	
	@Override
	protected RegularFader<?> buildFader() throws Exception {
		RegularFader<?> o = super.buildFader();

		// Applied after the parent builds the fader, so it overrides whatever menu setting the
		// parent chose.
		o.setCompleteContextMenu(false);
		
		return o;
	}
	
	
}
