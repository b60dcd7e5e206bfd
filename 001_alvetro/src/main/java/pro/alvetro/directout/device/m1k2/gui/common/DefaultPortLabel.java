/*
 * Base for fixed-size read-only port labels; the constructor stores the port and device, then
 * calls bindToChannelFX so each subclass attaches its own data source.
 */
package pro.alvetro.directout.device.m1k2.gui.common;

import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultPortLabel extends ReadOnlyButton {

    protected final int port;
    protected final VirtualDeviceFX virtualDeviceFX;

    public DefaultPortLabel(VirtualDeviceFX virtualDeviceFX, int port) {
        super(virtualDeviceFX, "", 125, 25);
        this.port = port;
        this.virtualDeviceFX = virtualDeviceFX;

        init();
    }

    private void init() {
        bindToChannelFX();
    }

    public void setSize(double width, double height) {
        setPrefSize(width, height);
        setMinSize(width, height);
        setMaxSize(width, height);
    }

    /**
     * Runs from the superclass constructor, before any subclass field initializers or constructor
     * body, so implementations may use only port and virtualDeviceFX.
     */
    protected abstract void bindToChannelFX();
}
