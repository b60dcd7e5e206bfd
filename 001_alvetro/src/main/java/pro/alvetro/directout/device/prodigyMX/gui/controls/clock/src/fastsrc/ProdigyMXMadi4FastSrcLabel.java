/*
 * Status label for one direction of fast SRC on one slot. The module index, slot index and
 * direction are passed to the base class as named parameters and read back in linkToProperties.
 * That method picks up the slot facade's SRC-in and SRC-out properties. updateStatus then turns
 * those two flags into an active or off state.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.fastsrc;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.clock.StatusLabel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadi4FastSrcLabel extends StatusLabel {

    /**
     * These keys must match between the constructor, which stores the parameters, and
     * linkToProperties, which reads them back.
     */
    private static final String PARAMETER_MODULE = "moduleIdx";
    private static final String PARAMETER_SLOT = "slotIdx";
    private static final String PARAMETER_INPUT = "input";

    protected int moduleIdx;
    protected int slotIdx;
    protected boolean input;

    @DefaultListenable
    private ReadOnlyBooleanProperty inActive;

    @DefaultListenable
    private ReadOnlyBooleanProperty outActive;

    public ProdigyMXMadi4FastSrcLabel(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        super(virtualDeviceFX,
                new DefaultControlParameter(PARAMETER_MODULE, moduleIdx),
                new DefaultControlParameter(PARAMETER_SLOT, slotIdx),
                new DefaultControlParameter(PARAMETER_INPUT, input)
        );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // Only the font is set here, because the slot-dependent state is taken in
        // linkToProperties.
        setFont( FontManager.getFont( "Arial", 9 ) );
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The fields are not set in the constructor, so they only hold valid values once this
        // method has run.
        moduleIdx = (int) getParameters().get(PARAMETER_MODULE);
        slotIdx = (int) getParameters().get(PARAMETER_SLOT);
        input = (boolean) getParameters().get(PARAMETER_INPUT);

        ProdigyMadi2SlotFacade slotFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(moduleIdx).getMadi2ModuleFacade().getSlotFacade(slotIdx);
        // Both properties are kept whatever the direction, because an output label depends on the
        // input flag as well.
        inActive = slotFacade.srcInProperty();
        outActive = slotFacade.srcOutProperty();
    }

    @Override
    public void updateStatus() {
        boolean isInActive = inActive.get();
        boolean isOutActive = outActive.get();

        // An input label is active whenever SRC in is on. An output label needs both flags on, so
        // in = false with out = true gives off, and in = true with out = true gives active.
        if((input && isInActive) || (!input && isInActive && isOutActive)) {
            setActive();
        } else {
            setOff();
        }
    }
}
