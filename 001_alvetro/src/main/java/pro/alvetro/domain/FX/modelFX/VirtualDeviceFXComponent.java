/*
 * Gives a component access to the virtual device it belongs to.
 */
package pro.alvetro.domain.FX.modelFX;

public interface VirtualDeviceFXComponent {

    VirtualDeviceFX getVirtualDeviceFX();
}
