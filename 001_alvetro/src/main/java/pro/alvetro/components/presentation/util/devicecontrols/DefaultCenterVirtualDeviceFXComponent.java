/*
 * Abstract base that adds the DefaultControl lifecycle to CenterVirtualDeviceFXComponent. Each
 * constructor hands the device, and optionally a gap and skins, to the superclass and then runs
 * configure with the given parameters. setup is not overridden, so the interface's empty default
 * applies and no sizing is done here.
 */
package pro.alvetro.components.presentation.util.devicecontrols;

import java.util.Collection;
import java.util.Objects;

import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultCenterVirtualDeviceFXComponent extends CenterVirtualDeviceFXComponent implements DefaultControl {

    public DefaultCenterVirtualDeviceFXComponent(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX);
        configure(virtualDeviceFX, parameters);
    }

    public DefaultCenterVirtualDeviceFXComponent(VirtualDeviceFX virtualDeviceFX, double gap, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, gap);
        configure(virtualDeviceFX, parameters);
    }

    public DefaultCenterVirtualDeviceFXComponent(VirtualDeviceFX virtualDeviceFX, double gap, Collection<? extends Skin> skins, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, gap, skins);
        configure(virtualDeviceFX, parameters);
    }


    /**
     * Filled lazily by the synchronized getter below, so the first call, made from configure
     * during construction, always finds a store.
     */
    private DefaultControlParams defaultControlParams = null;

    @Override
    public synchronized DefaultControlParams getDefaultControlParams() {
        if (Objects.isNull(defaultControlParams)) defaultControlParams = new DefaultControlParams();
        return defaultControlParams;
    }
}
