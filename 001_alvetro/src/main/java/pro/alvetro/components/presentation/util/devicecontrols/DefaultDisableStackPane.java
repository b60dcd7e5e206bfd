/*
 * Abstract dimming overlay with a black background at 50% opacity. It is mouse-transparent so
 * input passes through, and DefaultStackPane's setup is replaced rather than extended.
 */
package pro.alvetro.components.presentation.util.devicecontrols;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultDisableStackPane extends DefaultStackPane {

    public DefaultDisableStackPane(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }


    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setStyle("-fx-background-color: black");
        setOpacity(0.5);
        setMouseTransparent(true);
    }


}
