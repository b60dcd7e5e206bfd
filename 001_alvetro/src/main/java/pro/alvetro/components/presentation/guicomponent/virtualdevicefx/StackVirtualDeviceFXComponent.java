/*
 * StackComponent holding a single skin of type T that also carries its virtual device, exposed
 * through getVirtualDeviceFX; the device field is final, so it is fixed at construction.
 */
package pro.alvetro.components.presentation.guicomponent.virtualdevicefx;

import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFXComponent;

public class StackVirtualDeviceFXComponent<T extends Skin> extends StackComponent<T> implements VirtualDeviceFXComponent {

    private final VirtualDeviceFX virtualDeviceFX;

    public StackVirtualDeviceFXComponent(VirtualDeviceFX virtualDeviceFX, T skin) {
        super(skin);
        this.virtualDeviceFX = virtualDeviceFX;
    }

    @Override
    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    /**
     * Static factory that lets the compiler infer T from the skin argument.
     */
    public static <T extends Skin> StackVirtualDeviceFXComponent<T> createPane(VirtualDeviceFX virtualDeviceFX, T skin) {
        return new StackVirtualDeviceFXComponent<>(virtualDeviceFX,skin);
    }



}
