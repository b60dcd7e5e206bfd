/*
 * Abstract on/off LED that shows and toggles the bit-transparent flag of a synchronisation facade.
 * Subclasses supply that facade through getTheFacade. linkToProperties obtains the facade once,
 * keeps its property for updateStatus and installs a click handler that writes the inverted
 * current state back.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.led;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.andiamo3.facade.SyncStatusAndControlsFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Andiamo3BitTransparencyLed extends DefaultOnOffLed {
    
	@DefaultListenable
    private ReadOnlyBooleanProperty bitTransparent;
	
    public Andiamo3BitTransparencyLed(final VirtualDeviceFX virtualDeviceFX, final DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }
    
    /**
     * Called from linkToProperties, so any state a subclass needs to choose its facade must be set
     * before linking.
     */
    protected abstract SyncStatusAndControlsFacade getTheFacade(final VirtualDeviceFX virtualDeviceFX);

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        SyncStatusAndControlsFacade facade = getTheFacade(virtualDeviceFX);
        bitTransparent = facade.bitTransparentProperty();
        setOnMouseClicked(event -> {
            if (bitTransparent == null) {
                return;
            }
            // The toggle reads the current state from the facade, not from the cached property.
            // The LED's selection changes only when updateStatus runs again.
            facade.setBitTransparent(!facade.isBitTransparent());
        });
    }

    @Override
    public void updateStatus() {
        final boolean selected = bitTransparent.get();
        setSelected(selected);
    }
}
