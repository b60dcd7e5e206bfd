/*
 * CenterComponent that also carries the virtual device it displays, so code that holds a
 * VirtualDeviceFXComponent can reach the device through getVirtualDeviceFX. Each constructor
 * passes its layout arguments to CenterComponent and then stores the device. The varargs forms
 * wrap the skins with Arrays.asList before handing them on.
 */
package pro.alvetro.components.presentation.guicomponent.virtualdevicefx;

import java.util.Arrays;
import java.util.Collection;

import javafx.geometry.Orientation;

import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.presentation.guicomponent.CenterComponent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFXComponent;

public class CenterVirtualDeviceFXComponent extends CenterComponent implements VirtualDeviceFXComponent {
    private VirtualDeviceFX virtualDeviceFX;

    /**
     * Gap and skins come from CenterComponent's no-argument constructor.
     */
    public CenterVirtualDeviceFXComponent(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
    }

    public CenterVirtualDeviceFXComponent(VirtualDeviceFX virtualDeviceFX, double gap) {
        super(gap);
        this.virtualDeviceFX = virtualDeviceFX;
    }

    public CenterVirtualDeviceFXComponent(VirtualDeviceFX virtualDeviceFX, double gap, Collection<? extends Skin> skins) {
        super(gap, skins);
        this.virtualDeviceFX = virtualDeviceFX;
    }

    public CenterVirtualDeviceFXComponent(VirtualDeviceFX virtualDeviceFX, double gap, Skin... skins) {
        // Arrays.asList gives a fixed-size list backed by the skins array, so later writes to that
        // array show through the list.
        super(gap, Arrays.asList(skins));
        this.virtualDeviceFX = virtualDeviceFX;
    }

    public CenterVirtualDeviceFXComponent(VirtualDeviceFX virtualDeviceFX, double gap, Orientation orientation, Skin... skins) {
        super(gap, orientation, Arrays.asList(skins));
        this.virtualDeviceFX = virtualDeviceFX;
    }

    @Override
    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }
}
