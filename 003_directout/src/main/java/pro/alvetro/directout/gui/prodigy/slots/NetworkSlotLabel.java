/*
 * Read-only button that displays the name of the module in one numbered network slot of a device,
 * read from the "network<slotNumber>Module" status property. It is visible only while the device
 * state is not VIRTUAL, the opposite of the slot combo boxes. updateStatus turns the stored code
 * into its description after linkToProperties has resolved the property.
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

/**
 * A label component to show which module is inserted into a network slot of a Prodigy device.
 */
public class NetworkSlotLabel extends DefaultReadOnlyButton {
    /**
     * Key under which the constructor stores the slot number and linkToProperties reads it back.
     * It is shared with subclasses through protected access.
     */
    protected static final String PARAMETER_NUMBER = "slotNumber";

    protected PropertyFX moduleProperty;

    public NetworkSlotLabel(VirtualDeviceFX virtualDeviceFX, int slotNumber) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_NUMBER, slotNumber));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefSize(this, 140, 25);

        final BooleanBinding isOfflineProperty = virtualDeviceFX.stateProperty().isNotEqualTo(VirtualDevice.State.VIRTUAL);
        visibleProperty().bind(isOfflineProperty);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int slotNumber = (Integer) getParameters().get(PARAMETER_NUMBER);
        moduleProperty = virtualDeviceFX.getStatusProperty("network" + slotNumber + "Module");
    }

    public void updateStatus() {
        final Integer code = (Integer) moduleProperty.getValue(Integer.class);
        final ProdigyData.NetworkSlot networkSlot = ProdigyData.NetworkSlot.getFromCode(code);

        setText(networkSlot.getDescription());
    }
}
