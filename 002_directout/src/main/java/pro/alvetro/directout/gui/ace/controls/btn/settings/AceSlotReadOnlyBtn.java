/*
 * Shows the module type of one slot as read-only text, reading it from an AceSlotFacade rather
 * than from device status properties.
 */
package pro.alvetro.directout.gui.ace.controls.btn.settings;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.ace.AceSlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceSlotReadOnlyBtn extends DefaultReadOnlyButton {
    protected static final String PARAMETER_FACADE = "facade";

    @DefaultListenable
    protected ReadOnlyObjectProperty<ASMData.SlotType> slotType;

    public AceSlotReadOnlyBtn(AceSlotFacade slotFacade) {
        // No virtual device is passed; the facade travels as a control parameter under the key
        // "facade", which linkToProperties reads back.
        super(null, new DefaultControlParameter[]{new DefaultControlParameter("facade", slotFacade)});
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 140, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The literal key here must match the one stored by the constructor.
        AceSlotFacade slotFacade = (AceSlotFacade) this.getParameters().get("facade");
        // The field refers to the facade's own property, so slot changes made in the facade are
        // seen on the next updateStatus.
        this.slotType = slotFacade.moduleProperty();
    }

    public void updateStatus() {
        ASMData.SlotType currentSlot = (ASMData.SlotType) this.slotType.get();
        String text = currentSlot.getDescription();
        this.setText(text);
    }
}
