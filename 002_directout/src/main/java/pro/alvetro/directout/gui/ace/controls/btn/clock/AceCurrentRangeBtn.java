/*
 * Base for a read-only button that shows the description of a slot's current clock range.
 * Subclasses choose the slot facade through getTheSlotFacade, linkToProperties takes that facade's
 * multiplier status property, and updateStatus writes the range's description as the text. The
 * slot index is stored as a control parameter under a protected key so subclasses can read it
 * back.
 */
package pro.alvetro.directout.gui.ace.controls.btn.clock;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.ace.AceSlotFacade;
import pro.alvetro.directout.gui.prodigy.clock.SyncTabUtils;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AceCurrentRangeBtn extends DefaultReadOnlyButton {

    /**
     * Subclasses read the slot index under this key inside getTheSlotFacade.
     */
    protected static final String PARAMETER_INDEX = "slotIdx";

    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.ClockRange> multiplier;

    protected AceCurrentRangeBtn(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_INDEX, slotIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, SyncTabUtils.WIDTH_CONTROLS, 25);
    }

    public void updateStatus() {

        // The property holds a ClockRange even though the field is named multiplier; a null value
        // throws on getDescription.
        ASMData.ClockRange currentMultiplier = multiplier.get();

        String text = currentMultiplier.getDescription();
        setText(text);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        AceSlotFacade slotFacade = getTheSlotFacade(virtualDeviceFX);
        this.multiplier = slotFacade.multiplierStatusProperty();

    }

    /**
     * This is called from linkToProperties and from subclasses, so implementations can rely only
     * on the parameters set in the constructor.
     */
    protected abstract AceSlotFacade getTheSlotFacade(VirtualDeviceFX virtualDeviceFX);
}
