/*
 * Rack view whose LED reflects the browser keep-alive state: white while killed, green when
 * connected and red when disconnected. The state property is created only in initControls, so both
 * accessors depend on that having run. DigifaceHome binds this property to its own keep-alive
 * state.
 */
package pro.alvetro.rme.digiface.gui.rack;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.paint.Color;

import pro.alvetro.components.presentation.browser.AlvetroBrowser;
import pro.alvetro.components.presentation.canvas.skin.rack.EmptyRackSkin;
import pro.alvetro.components.presentation.guicomponent.rack.WebBrowserPreviewRack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class DigifaceRack extends WebBrowserPreviewRack<EmptyRackSkin> {

    private ObjectProperty<AlvetroBrowser.KeepAliveState> keepAliveState;

    public DigifaceRack(VirtualDeviceFX virtualDeviceFX) {
        super(new EmptyRackSkin(virtualDeviceFX));
    }

    @Override
    protected void initControls() {
        super.initControls();

        // Each invalidation first stops any blinking with setLedBlinking(0L), then sets a steady
        // color for the new state.
        keepAliveState = new SimpleObjectProperty<>(AlvetroBrowser.KeepAliveState.KILLED) {
            @Override
            protected void invalidated() {
                super.invalidated();
                setLedBlinking(0L);
                final AlvetroBrowser.KeepAliveState currentState = get();
                switch (currentState) {
                    case KILLED -> setLed(Color.WHITE);
                    case CONNECTED -> setLed(ColorManager.green);
                    case DISCONNECTED -> setLed(ColorManager.red);
                }
            }
        };
    }

    public ObjectProperty<AlvetroBrowser.KeepAliveState> keepAliveStateProperty() {
        return keepAliveState;
    }

    public AlvetroBrowser.KeepAliveState getKeepAliveState() {
        return keepAliveState.get();
    }

}
