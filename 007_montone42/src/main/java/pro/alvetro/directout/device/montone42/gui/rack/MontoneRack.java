/*
 * Rack preview for this device, built on a browser-preview rack with a MontoneRackSkin. Its
 * keep-alive property drives the rack LED colour. MontoneHome binds that property to its own copy
 * of the browser state, so the LED follows the browser's connection.
 */
package pro.alvetro.directout.device.montone42.gui.rack;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.paint.Color;

import pro.alvetro.components.presentation.browser.AlvetroBrowser;
import pro.alvetro.components.presentation.guicomponent.rack.WebBrowserPreviewRack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class MontoneRack extends WebBrowserPreviewRack<MontoneRackSkin> {

    private ObjectProperty<AlvetroBrowser.KeepAliveState> keepAliveState;

    public MontoneRack(final VirtualDeviceFX virtualDeviceFX) {
        super(new MontoneRackSkin(virtualDeviceFX));
    }

    @Override
    protected void initControls() {
        super.initControls();

        // The property is created in initControls rather than at its declaration, so the field and
        // both accessors return null until initControls runs.
        this.keepAliveState = new SimpleObjectProperty<>(AlvetroBrowser.KeepAliveState.KILLED) {
            @Override
            protected void invalidated() {
                super.invalidated();
                MontoneRack.this.setLedBlinking(0L);
                // On each change the LED colour is chosen from the state: white for KILLED, green
                // for CONNECTED, red for DISCONNECTED.
                final AlvetroBrowser.KeepAliveState currentState = (AlvetroBrowser.KeepAliveState) get();
                switch (currentState) {
                    case KILLED: {
                        MontoneRack.this.setLed(Color.WHITE);
                        break;
                    }
                    case CONNECTED: {
                        MontoneRack.this.setLed(ColorManager.green);
                        break;
                    }
                    case DISCONNECTED: {
                        MontoneRack.this.setLed(ColorManager.red);
                        break;
                    }
                }
            }
        };
    }

    /**
     * Exposed so MontoneHome can bind it. Once it is bound, calling set on it directly throws an
     * exception, as JavaFX does for any bound property.
     */
    public ObjectProperty<AlvetroBrowser.KeepAliveState> keepAliveStateProperty() { return keepAliveState; }

    public AlvetroBrowser.KeepAliveState getKeepAliveState() { return keepAliveState.get(); }
}
