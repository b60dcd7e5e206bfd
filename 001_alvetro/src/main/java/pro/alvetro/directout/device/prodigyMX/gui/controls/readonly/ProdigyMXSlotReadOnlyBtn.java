/*
 * Read-only button that shows the description of the module type reported for one slot. The slot
 * facade travels as a named control parameter, so linkToProperties can read it back and bind the
 * module property that updateStatus reads.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.readonly;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMX.facade.SlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXSlotReadOnlyBtn extends DefaultReadOnlyButton {

    /**
     * Key under which the slot facade is stored in the control parameters; subclasses read the
     * facade back with the same key.
     */
    protected static final String PARAMETER_FACADE = "facade";

    @DefaultListenable
    protected ReadOnlyObjectProperty<ASMData.SlotType> slotType;

    public ProdigyMXSlotReadOnlyBtn(SlotFacade slotFacade) {
        super(slotFacade.getVirtualDeviceFX(), new DefaultControlParameter(PARAMETER_FACADE, slotFacade));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 140.0, 25.0);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        SlotFacade slotFacade = (SlotFacade) getParameters().get(PARAMETER_FACADE);
        // Subclasses call this first and then cast the same parameter to their own facade type.
        slotType = slotFacade.moduleProperty();
    }

    @Override
    public void updateStatus() {
        // Requires the module property to hold a value once linked, since its description is read
        // directly.
        ASMData.SlotType theSlotType = slotType.get();
        setText(theSlotType.getDescription());
    }

}
