/*
 * Firmware label for a Maven network module that may hold a MADI2 netbase. The text binding
 * watches both the firmware status and the module type. updateStatus then picks an orange or a
 * normal text colour with the same test the binding uses. An unsupported version on a MADI2
 * netbase adds a second line asking the user to check the firmware.
 */
package pro.alvetro.directout.gui.maven.label.setting.madi2src;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.gui.prodigy.label.madi2srcio.ProdigyMadi2SrcIoFirmwareLabel;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadiNetbaseFirmwareLabel extends ProdigyMadi2SrcIoFirmwareLabel {
	/**
	 * Kept so that both the binding and updateStatus can read the module type of the same network
	 * slot.
	 */
	private MavenNetworkFacade networkFacade;

	public MavenMadiNetbaseFirmwareLabel(VirtualDeviceFX virtualDeviceFX, int moduleIdx) {
		super(virtualDeviceFX, moduleIdx);
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		moduleIdx = (int) getParameters().get("moduleIdx");
		// networkFacade is read first, and moduleIdx is assigned before getMadi2SrcIoModuleFacade
		// runs, because that override reads moduleIdx.
		networkFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(moduleIdx);
		moduleFacade = getMadi2SrcIoModuleFacade(virtualDeviceFX);

		theText = new ReadOnlyStringWrapper("-");
		theText.bind(Bindings.createStringBinding(() -> {
			MavenData.SlotType module = networkFacade.getModule();
			// The cast expects the network slot's module to be a MadiData NetworkSlot value; any
			// other SlotType would throw ClassCastException inside the binding.
			MavenData.NetworkSlot networkSlot = (MavenData.NetworkSlot) module;
			boolean isMadi2 = networkSlot.isMadi2Netbase();
			// only MADI2 netbase modules show the unsupported firmware warning
			if (moduleFacade.isUnsupportedFwVersion() && isMadi2) {
				// For a status "1.0" that is unsupported on a MADI2 netbase, the text becomes "FW
				// Version: 1.0" followed by a newline and the warning line.
				String fwError = "FW Version: " + moduleFacade.getFwVersionStatus() + "\nPlease check the firmware version.";
				return fwError;
			} else {
				return "FW Version: " + moduleFacade.getFwVersionStatus();
			}
		}, moduleFacade.fwVersionStatusProperty(), networkFacade.moduleProperty()));
	}

	@Override
	public void updateStatus() {
		MavenData.SlotType module = networkFacade.getModule();
		MavenData.NetworkSlot networkSlot = (MavenData.NetworkSlot) module;
		boolean isMadi2 = networkSlot.isMadi2Netbase();
		// The same test as the binding, so the orange colour and the warning text show up
		// together.
		if (moduleFacade.isUnsupportedFwVersion() && isMadi2) {
			// Binding textFill replaces any earlier binding, so calling this again switches the
			// colour back and forth without conflict.
			textFillProperty().bind(CSSHelper.getInstance().accentOrangeProperty());
		} else {
			textFillProperty().bind(CSSHelper.getInstance().highContrastTextFillProperty());
		}
		String text = theText.get();
		this.setText(text);
	}

	@Override
	protected BasicMadi2ModuleFacade getMadi2SrcIoModuleFacade(VirtualDeviceFX virtualDeviceFX) {
		// Resolves the MADI2 facade of the network module at moduleIdx.
		return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(moduleIdx).getMadi2ModuleFacade();
	}

}
