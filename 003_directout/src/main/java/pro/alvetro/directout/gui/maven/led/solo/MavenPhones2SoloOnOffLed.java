/*
 * Solo destination LED for the second phones path. It fills in the MavenSoloDestinationOnOffLed
 * hooks with the PH2 solo-mode property, the facade's phones 2 selected property and a click
 * action that flips that selection. It also shows the device's "phones2Label" text in place of its
 * default caption.
 */
package pro.alvetro.directout.gui.maven.led.solo;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.directout.facade.maven.solo.MavenSoloFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenPhones2SoloOnOffLed extends MavenSoloDestinationOnOffLed {

	private static final String TEXT = "PHONES 2";


	public MavenPhones2SoloOnOffLed(final VirtualDeviceFX virtualDeviceFX, double width) {
		super(virtualDeviceFX, width, TEXT);
	}


	@Override
	public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
		super.linkToProperties(virtualDeviceFX);
		label = virtualDeviceFX.getProperty("phones2Label");
	}

	@Override
	public void updateStatus() {
		// Runs after the base update, so the caption set here wins. A missing or empty label falls
		// back to "PHONES 2".
		super.updateStatus();
		if ((label != null) && !(label.getValue().equals(""))) {
			setText(label.getValue(String.class));
		} else {
			setText(TEXT);
		}
	}

	@Override
	protected ReadOnlyObjectProperty<MavenSoloFacade.SoloSetMode> getSoloModePropertyFromPath() {
		return soloFacade.getSoloModePropertyForPath(MavenSoloFacade.MonitoringPath.PH2);
	}

	@Override
	protected BooleanProperty getBoundSelectedProperty() {
		return soloFacade.phones2SelectedProperty();
	}

	@Override
	protected EventHandler<MouseEvent> getActionEventHandler() {
		return (event) -> {
			// Writes the inverse of the current flag, so each click toggles the selection.
			boolean selected = soloFacade.isPhones2Selected();
			soloFacade.setPhones2Selected(!selected);
		};
	}
}
