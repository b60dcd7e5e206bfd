/*
 * Abstract on/off LED that shows and toggles the bit-transparent flag of one module slot. The
 * constructor stores the module and slot indices as control parameters. linkToProperties reads
 * them back, gets the slot facade from the subclass and binds the flag property. It must run
 * before updateStatus, which copies the flag into the LED's selected state. Clicks flip the flag
 * through the facade.
 */
package pro.alvetro.directout.gui.generic.settings.outformats.led;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class NetbaseDuoBitTransparentLed extends DefaultOnOffLed {

    private static final String PARAMETER_MODULE = "moduleIdx";
    private static final String PARAMETER_SLOT = "slotIdx";

    protected int moduleIdx;
    protected int slotIdx;
    private NetbaseDuoSlotFacade slotFacade;

    @DefaultListenable
    private ReadOnlyBooleanProperty bitTransparent;

    public NetbaseDuoBitTransparentLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX,
                new DefaultControlParameter<>(PARAMETER_MODULE, moduleIdx),
                new DefaultControlParameter<>(PARAMETER_SLOT, slotIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        // Clicks that arrive before linkToProperties has set the facade are ignored. Otherwise the
        // current flag is inverted and written through the facade, not set on the LED directly.
        setOnMouseClicked(event -> {
            if (slotFacade == null)
                return;
            boolean toSet = !slotFacade.isBitTransparent();
            slotFacade.setBitTransparent(toSet);
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.moduleIdx = (int) getParameters().get(PARAMETER_MODULE);
        this.slotIdx = (int) getParameters().get(PARAMETER_SLOT);
        this.slotFacade = getSlotFacade(virtualDeviceFX);

        bitTransparent = slotFacade.bitTransparentProperty();
        wrap(virtualDeviceFX, (ComponentDomainElementFX) slotFacade.getBitTransparentComponentDomainElementFX());
    }

    public void updateStatus() {
        boolean selected = bitTransparent.get();
        setSelected(selected);
    }

    /**
     * Subclasses choose which slot facade of the device this LED controls.
     */
    protected abstract NetbaseDuoSlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX);

}
