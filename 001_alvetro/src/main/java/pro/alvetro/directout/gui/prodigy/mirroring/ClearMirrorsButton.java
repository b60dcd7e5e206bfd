/*
 * Button that calls the device mirroring facade's clearMirrors and stays disabled while the
 * facade's mirror list is empty. linkToProperties fetches the facade and its list and installs the
 * action. updateStatus must come after that, because it binds the disable state to the size of the
 * mirrors list.
 */
package pro.alvetro.directout.gui.prodigy.mirroring;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ProdigyMirroringFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ClearMirrorsButton extends DefaultButton {

	private static final String TEXT = "Discard NOT connected units";
	private static final String NO_MIRRORS = "";
	private static final double BUTTON_WIDTH = 250.0D;

	private ProdigyMirroringFacade mirroringFacade;

	@DefaultListenable
	private ObservableList<ProdigyMirroringFacade.Mirror> mirrors;

	public ClearMirrorsButton(VirtualDeviceFX deviceFX) {
		super(deviceFX, TEXT);
	}

	@Override
	public void setup(VirtualDeviceFX deviceFX) {
		// Fixed preferred size of 250 by 25.
		GUIHelper.setPrefSize(this, BUTTON_WIDTH, 25.0D);
	}

	@Override
	public void linkToProperties(VirtualDeviceFX deviceFX) {
		mirroringFacade = ProdigyMirroringFacade.getInstance(deviceFX);
		mirrors = mirroringFacade.getMirrors();
		setOnAction(e -> {
			mirroringFacade.clearMirrors();
		});
	}

	@Override
	public void updateStatus() {
		// A size of 0 or less means no mirrors. Because the binding tracks the list, the button
		// re-enables as soon as a mirror is added, without another updateStatus call. Each call
		// replaces the previous binding on disableProperty.
		BooleanBinding disableBinding = Bindings.size(mirrors).lessThanOrEqualTo(0);
		disableProperty().bind(disableBinding);
	}
}
