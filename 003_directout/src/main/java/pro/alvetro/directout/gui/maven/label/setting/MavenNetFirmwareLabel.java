/*
 * Shows the firmware version of one Maven network module as "FW Version: …". linkToProperties
 * builds a string binding on the module's firmware status, and updateStatus copies the current
 * bound value into the label text. updateStatus needs linkToProperties to have run first, because
 * theText is null until then.
 */
package pro.alvetro.directout.gui.maven.label.setting;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNetFirmwareLabel extends DefaultLabel {
	/**
	 * Key under which the module index is stored in the control parameters, and read back by
	 * linkToProperties.
	 */
	public static final String PARAMETER_MODULE = "moduleIdx";
	protected int moduleIdx;
	@DefaultListenable
	private ReadOnlyStringWrapper theText;

	public MavenNetFirmwareLabel(VirtualDeviceFX virtualDeviceFX, int moduleIdx) {
		super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_MODULE, moduleIdx));
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		// The index comes from the stored parameters, not from the constructor argument, so this
		// field only gets a value once linking runs.
		moduleIdx = (int) getParameters().get(PARAMETER_MODULE);
		BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
		MavenNetworkFacade moduleFacade = theFacade.getNetworkFacade(moduleIdx);
		theText = new ReadOnlyStringWrapper("-");
		// The binding is recomputed each time fwVersionStatusProperty changes; a blank status such
		// as "" or "  " gives "FW Version: -", and "2.1" gives "FW Version: 2.1".
		theText.bind(Bindings.createStringBinding(() -> {
			String version = moduleFacade.getFwVersionStatus();
			return "FW Version: " + (version.isBlank() ? "-" : version);
		}, moduleFacade.fwVersionStatusProperty()));
	}

	public void updateStatus() {
		// The binding already holds the formatted text, so this only pushes it onto the label.
		String text = theText.get();
		this.setText(text);
	}

}
