/*
 * Shows, as a read-only button, the name of the module in one I/O slot when the device is not in
 * the virtual state. linkToProperties resolves the slotNModule status property. updateStatus reads
 * that property's integer code and sets the text to the matching module description, so
 * linkToProperties must run first.
 */
package pro.alvetro.directout.gui.prodigy.slots;

import javafx.beans.binding.BooleanBinding;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;

public class IOSlotLabel extends DefaultReadOnlyButton {
    private PropertyFX moduleProperty;

    public IOSlotLabel(VirtualDeviceFX virtualDeviceFX, Integer index){
        super(virtualDeviceFX, new DefaultControlParameter<>("index", index));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX){
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefSize(this,140, 25);
        BooleanBinding stateNotVirtual = virtualDeviceFX.stateProperty().isNotEqualTo(VirtualDevice.State.VIRTUAL);
        // Visible in every state except VIRTUAL, the reverse of IOSlotCmb.
        visibleProperty().bind(stateNotVirtual);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX){
        int index = (int)getParameters().get("index");
        // Uses the same key as IOSlotCmb; for example, index 1 gives slot1Module.
        moduleProperty = virtualDeviceFX.getStatusProperty("slot"+index+"Module");
    }

    /**
     * Throws if moduleProperty is still unset or the stored code has no matching module.
     */
    public void updateStatus(){
        Integer code = (Integer) moduleProperty.getValue(Integer.class);
        ProdigyData.IOSlot fromCode = ProdigyData.IOSlot.getFromCode(code);
        setText(fromCode.getDescription());
    }
}
