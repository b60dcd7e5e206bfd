/*
 * Strategy binding Device data to its DeviceFX model type, with no extra methods.
 */
package pro.alvetro.domain.FX.strategy.interfaces;

import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.data.Device;

public interface DeviceStrategy extends Strategy<Device, DeviceFX> {
}
