/*
 * Rack preview for a MILAN.IO device whose LED mirrors a keep-alive state. The home view binds
 * keepAliveStateProperty to its browser-driven state, and every invalidation resets blinking and
 * recolours the LED.
 */
package pro.alvetro.directout.device.milanIO.gui.rack;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.paint.Color;

import pro.alvetro.components.presentation.browser.AlvetroBrowser;
import pro.alvetro.components.presentation.canvas.skin.rack.EmptyRackSkin;
import pro.alvetro.components.presentation.guicomponent.rack.WebBrowserPreviewRack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class MilanIORack extends WebBrowserPreviewRack<EmptyRackSkin> {
    /**
     * Null until initControls creates it, so both accessors below depend on that call having run.
     */
    private ObjectProperty<AlvetroBrowser.KeepAliveState> keepAliveState;

    public MilanIORack(VirtualDeviceFX virtualDeviceFX) {
        super(new EmptyRackSkin(virtualDeviceFX));
    }

    @Override
    protected void initControls() {
        super.initControls();
        keepAliveState = new SimpleObjectProperty<AlvetroBrowser.KeepAliveState>(AlvetroBrowser.KeepAliveState.KILLED) {
            protected void invalidated() {
                super.invalidated();
                // setLedBlinking(0L) is called before the colour is chosen: KILLED gives white,
                // CONNECTED gives green and DISCONNECTED gives red.
                MilanIORack.this.setLedBlinking(0L);
                AlvetroBrowser.KeepAliveState currentState = get();
                switch(currentState){
                    case KILLED:
                        MilanIORack.this.setLed(Color.WHITE);
                        break;
                    case CONNECTED:
                        MilanIORack.this.setLed(ColorManager.green);
                        break;
                    case DISCONNECTED:
                        MilanIORack.this.setLed(ColorManager.red);
                }
            }
        };
    }

    /**
     * Returned for binding. MilanIOHome binds it to its own keep-alive state, and JavaFX rejects a
     * direct set on a bound property.
     */
    public ObjectProperty<AlvetroBrowser.KeepAliveState> keepAliveStateProperty() {
        return keepAliveState;
    }

    public AlvetroBrowser.KeepAliveState getKeepAliveState() {
        return keepAliveState.get();
    }
}
