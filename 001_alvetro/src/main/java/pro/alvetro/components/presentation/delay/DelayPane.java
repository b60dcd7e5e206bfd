/*
 * Base for delay controls that keep the DelayFacade given through relinkToProperties rather than
 * linking to device properties, and toggle the groupActive CSS pseudo-class from the facade's
 * isGroup.
 */
package pro.alvetro.components.presentation.delay;

import javafx.css.PseudoClass;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DelayPane extends DefaultStackPane implements RebindableControl<DelayFacade> {
	protected DelayFacade delayFacade;

	protected DelayPane(final VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
	}

	@Override
	public void updateStatus() {
		if (delayFacade == null) {
			return;
		}

		pseudoClassStateChanged(PseudoClass.getPseudoClass("groupActive"), delayFacade.isGroup());
	}

	@Override
	public void relinkToProperties(DelayFacade delayFacade) {
		// Only stores the facade; the pseudo-class changes at the next updateStatus call.
		this.delayFacade = delayFacade;
	}

}
