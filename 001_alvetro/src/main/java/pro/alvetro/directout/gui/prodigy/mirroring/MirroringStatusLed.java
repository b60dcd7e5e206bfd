/*
 * Read-only LED that colours itself from the mirroring facade's status code: gray for OFF, green
 * for RUNNING, yellow for WARNING or BUSY, red for FAILURE.
 */
package pro.alvetro.directout.gui.prodigy.mirroring;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.directout.facade.ProdigyMirroringFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MirroringStatusLed extends DefaultReadOnlyLed {

	@DefaultListenable
	private ReadOnlyIntegerProperty mirroringStatus;

	public MirroringStatusLed(VirtualDeviceFX deviceFX) {
		super(deviceFX);
	}

	@Override
	public void linkToProperties(VirtualDeviceFX deviceFX) {
		ProdigyMirroringFacade mirroringFacade = ProdigyMirroringFacade.getInstance(deviceFX);
		mirroringStatus = mirroringFacade.statusProperty();
	}

	@Override
	public void updateStatus() {
		// The colour is recomputed from the raw integer code on each updateStatus call, so it
		// reflects the status at the last refresh.
		int code = mirroringStatus.get();
		ProdigyMirroringFacade.Status status = ProdigyMirroringFacade.Status.getFromCode(code);
		switch (status) {
			case OFF:
				setGray();
				break;
			case RUNNING:
				setGreen();
				break;
			case WARNING:
			case BUSY:
				setYellow();
				break;
			case FAILURE:
				setRed();
				break;
		}
	}
}
