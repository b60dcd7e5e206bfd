/*
 * Holds a keep-alive state in a JavaFX property and turns each change into an LED colour on the
 * rack: white for KILLED, green for CONNECTED and red for DISCONNECTED. The property is created in
 * initControls, so both accessors return null until that method has run.
 */
package pro.alvetro.generic.device.webview.gui.rack;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.paint.Color;

import pro.alvetro.components.presentation.browser.AlvetroBrowser;
import pro.alvetro.components.presentation.guicomponent.rack.WebBrowserPreviewRack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

/**
 * This class represents Web Browser Rack.
 */
public class WebViewRack extends WebBrowserPreviewRack<WebViewRackSkin> {

    private ObjectProperty<AlvetroBrowser.KeepAliveState> keepAliveState;

    public WebViewRack(VirtualDeviceFX virtualDeviceFX) {
        super(new WebViewRackSkin(virtualDeviceFX));
    }

    @Override
    protected void initControls() {
        super.initControls();

        // Starts at KILLED, but a value given to the constructor fires no invalidation, so this
        // code sets no LED colour until the state first changes.
        keepAliveState = new SimpleObjectProperty<AlvetroBrowser.KeepAliveState>(AlvetroBrowser.KeepAliveState.KILLED) {
            @Override
            protected void invalidated() {
                super.invalidated();
                // Runs on every change, before the new colour is chosen.
                setLedBlinking(0L);

                AlvetroBrowser.KeepAliveState currentState = (AlvetroBrowser.KeepAliveState)get();
                // Only the three listed states set a colour, and setting the state to null makes
                // this switch throw a NullPointerException.
                switch (currentState) {
                    case KILLED: {
                        setLed(Color.WHITE);
                    } break;

                    case CONNECTED: {
                        setLed(ColorManager.green);
                    } break;

                    case DISCONNECTED: {
                        setLed(ColorManager.red);
                    } break;
                }
            }
        };
    }

    public ObjectProperty<AlvetroBrowser.KeepAliveState> keepAliveStateProperty() {
        return keepAliveState;
    }

    public AlvetroBrowser.KeepAliveState getKeepAliveState() {
        return (AlvetroBrowser.KeepAliveState) keepAliveState.get();
    }
}
