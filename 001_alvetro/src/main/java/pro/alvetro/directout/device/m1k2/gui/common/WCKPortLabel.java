/*
 * A port label that shows fixed text in place of a channel binding: "WCK " followed by its port
 * value, so port 2 gives "WCK 2".
 */
package pro.alvetro.directout.device.m1k2.gui.common;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class WCKPortLabel extends DefaultPortLabel {
    public WCKPortLabel(VirtualDeviceFX virtualDeviceFX, int port) {
        super(virtualDeviceFX, port);
    }
    @Override
    protected void bindToChannelFX() {
        this.setText("WCK " + port);
    }
}
