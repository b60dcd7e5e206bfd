/*
 * Base label for status displays: setup applies the accent text style and the subclass's
 * placeholder text, and toggleLabel shows or hides it.
 */
package pro.alvetro.components.presentation.util;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Label di base da cui si derivano le label di stato.
 */
public abstract class ServiceStatusLabel extends DefaultLabel {

	private static final String STYLE = "-fx-text-fill: -alvetro-accent1; -fx-font-size: 11px;";

	public ServiceStatusLabel(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}
	
	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);
		setStyle(STYLE);
		
		setText(getTextPlaceholder());
	}
	
	/**
	 * Visibility and managed state change together, so a hidden label also gives up its space in
	 * the layout.
	 */
	protected void toggleLabel(boolean b) {
		setVisible(b);
		setManaged(b);
	}
	
	protected abstract String getTextPlaceholder();

}
