/*
 * Builds the DeviceHome view for a virtual device; HomeFactory holds the implementation.
 */
package pro.alvetro.components.presentation.device;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public interface IHomeFactory {

  DeviceHome create(VirtualDeviceFX virtualDeviceFX);
}
