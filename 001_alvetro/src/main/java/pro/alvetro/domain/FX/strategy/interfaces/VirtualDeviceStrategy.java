/*
 * Strategy binding VirtualDevice data to its VirtualDeviceFX model type, with no extra methods.
 */
package pro.alvetro.domain.FX.strategy.interfaces;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;

public interface VirtualDeviceStrategy extends Strategy<VirtualDevice, VirtualDeviceFX> {
}
