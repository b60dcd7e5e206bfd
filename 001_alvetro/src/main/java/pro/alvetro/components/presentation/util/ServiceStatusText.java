/*
 * Base for non-editable status text: setup makes it ignore the mouse, applies the accent style and
 * shows the subclass's text.
 */
package pro.alvetro.components.presentation.util;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultText;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Testo 'tecnico' (e.g. non modificabile) che indica lo stato di una funzione.
 */
public abstract class ServiceStatusText extends DefaultText {

	public ServiceStatusText(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
		super(virtualDeviceFX, parameters);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		// Mouse transparency lets clicks pass through to whatever lies beneath the text.
		setMouseTransparent(true);
		setStyle("-fx-fill: -alvetro-accent1; -fx-font-size: 11px;");
		setText(getTheText());
	}

	protected abstract String getTheText();

}
