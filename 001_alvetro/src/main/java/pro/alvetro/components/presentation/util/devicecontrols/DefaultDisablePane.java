/*
 * Abstract dimming overlay. setup paints the pane black at 40% opacity and makes it
 * mouse-transparent, so clicks reach the nodes beneath; it replaces DefaultStackPane's setup
 * without calling it.
 */
package pro.alvetro.components.presentation.util.devicecontrols;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultDisablePane extends DefaultStackPane {

    public DefaultDisablePane(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }


    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setStyle("-fx-background-color: black");
        setOpacity(0.4);
        setMouseTransparent(true);
    }


}
