/*
 * LED toggle tied to one slot's AesOutDark flag for a given pair; it flips the flag on click and
 * shows its state. The slot and pair numbers travel as named control parameters and are read back
 * in linkToProperties to build the property name. updateStatus then mirrors the property into the
 * selected state.
 */
package pro.alvetro.directout.gui.prodigy.slots;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AesOutDarkOnOffLed extends DefaultOnOffLed {
    private PropertyFX outDark;

    public AesOutDarkOnOffLed(VirtualDeviceFX virtualDeviceFX, int slotNumber, int pairNumber) {
        super(virtualDeviceFX, 14, new DefaultControlParameter("slotNumber", slotNumber), new DefaultControlParameter("pairNumber", pairNumber));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int slotNumber = (int) getParameters().get("slotNumber");
        int pairNumber = (int) getParameters().get("pairNumber");
        // For example, slot 3 and pair 2 resolve to the property "slot3AesOutDark2".
        outDark = virtualDeviceFX.getProperty("slot" + slotNumber + "AesOutDark" + pairNumber);

        setOnMouseClicked(event -> {
            if (isReadOnly()) return;

            // The new value is taken from this pair alone. With Alt held, all four pairs are set
            // to it, so pairs already at that value stay as they are rather than flipping.
            boolean value = !(boolean) outDark.getValue();
            // Alt-click toggles all four pairs of the slot
            if (event.isAltDown()) {
                for (int i = 1; i <= 4; i++)
                    virtualDeviceFX.getProperty("slot" + slotNumber + "AesOutDark" + i).setValue(value);
            } else {
                outDark.setValue(value);
            }
        });

        wrap(virtualDeviceFX, (ComponentDomainElementFX) outDark);
    }

    public void updateStatus() {
        setSelected(outDark.getValue().equals(true));
    }
}
