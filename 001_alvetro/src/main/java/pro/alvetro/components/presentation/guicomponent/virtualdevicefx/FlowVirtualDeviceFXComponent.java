/*
 * FlowComponent that also carries the virtual device it displays, exposed through
 * getVirtualDeviceFX for code that works with VirtualDeviceFXComponent. Each constructor passes
 * the horizontal and vertical gaps and the skins to FlowComponent unchanged, then stores the
 * device.
 */
package pro.alvetro.components.presentation.guicomponent.virtualdevicefx;

import java.util.Collection;

import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.presentation.guicomponent.FlowComponent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFXComponent;

public class FlowVirtualDeviceFXComponent extends FlowComponent implements VirtualDeviceFXComponent {

    private VirtualDeviceFX virtualDeviceFX;

    public FlowVirtualDeviceFXComponent(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
    }

    public FlowVirtualDeviceFXComponent(VirtualDeviceFX virtualDeviceFX, double HGap, double VGap) {
        super(HGap, VGap);
        this.virtualDeviceFX = virtualDeviceFX;
    }

    public FlowVirtualDeviceFXComponent(VirtualDeviceFX virtualDeviceFX, double HGap, double VGap, Collection<? extends Skin> skins) {
        super(HGap, VGap, skins);
        this.virtualDeviceFX = virtualDeviceFX;
    }

    public FlowVirtualDeviceFXComponent(VirtualDeviceFX virtualDeviceFX, double HGap, double VGap, Skin... skins) {
        // Unlike the center variant, the skins array goes to FlowComponent as it is, with no list
        // wrapping.
        super(HGap, VGap, skins);
        this.virtualDeviceFX = virtualDeviceFX;
    }

    @Override
    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }
}
