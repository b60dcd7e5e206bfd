/*
 * Declares accessors for a device name and its VirtualDeviceFX object.
 */
package pro.alvetro.components.presentation.custompanels;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public interface ICustomPanelWithDevice {
	String getDeviceName();

	VirtualDeviceFX getVirtualDeviceFX();
}
