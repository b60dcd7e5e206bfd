/*
 * Solo destination LED for the first monitor path. It fills in the MavenSoloDestinationOnOffLed
 * hooks with the MON_1 solo-mode property, the facade's monitor 1 selected property and a click
 * action that flips that selection. It also shows the device's "monitor1Label" text in place of
 * its default caption.
 */
package pro.alvetro.directout.gui.maven.led.solo;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.directout.facade.maven.solo.MavenSoloFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMonitor1SoloOnOffLed extends MavenSoloDestinationOnOffLed {

	private static final String TEXT = "MONITOR 1";


	public MavenMonitor1SoloOnOffLed(final VirtualDeviceFX virtualDeviceFX, double width) {
		super(virtualDeviceFX, width, TEXT);
	}


	@Override
	public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
		super.linkToProperties(virtualDeviceFX);
		label = virtualDeviceFX.getProperty("monitor1Label");
	}

	@Override
	public void updateStatus() {
		// Runs after the base update, so the caption set here wins. A missing or empty label falls
		// back to "MONITOR 1".
		super.updateStatus();
		if ((label != null) && !(label.getValue().equals(""))) {
			setText(label.getValue(String.class));
		} else {
			setText(TEXT);
		}
	}

	@Override
	protected ReadOnlyObjectProperty<MavenSoloFacade.SoloSetMode> getSoloModePropertyFromPath() {
		return soloFacade.getSoloModePropertyForPath(MavenSoloFacade.MonitoringPath.MON_1);
	}

	@Override
	protected BooleanProperty getBoundSelectedProperty() {
		return soloFacade.monitor1SelectedProperty();
	}

	@Override
	protected EventHandler<MouseEvent> getActionEventHandler() {
		return (event) -> {
			// Writes the inverse of the current flag, so each click toggles the selection.
			boolean selected = soloFacade.isMonitor1Selected();
			soloFacade.setMonitor1Selected(!selected);
		};
	}
}
