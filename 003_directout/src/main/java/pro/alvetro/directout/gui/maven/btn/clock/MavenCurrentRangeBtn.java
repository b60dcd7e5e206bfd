/*
 * Read-only button that shows the current clock range of one slot. Subclasses supply the slot
 * facade through getTheSlotFacade, reading the slot index stored under PARAMETER_INDEX.
 * linkToProperties keeps that facade's multiplier property, and updateStatus shows the range's
 * description. linkToProperties must run before updateStatus, because multiplier is null until
 * then.
 */
package pro.alvetro.directout.gui.maven.btn.clock;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.maven.MavenSlotFacade;
import pro.alvetro.directout.gui.prodigy.clock.SyncTabUtils;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class MavenCurrentRangeBtn extends DefaultReadOnlyButton {

    /**
     * Key for the slot index. It is protected so subclasses can read the index back in
     * getTheSlotFacade.
     */
    protected static final String PARAMETER_INDEX = "slotIdx";


    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.ClockRange> multiplier;

    protected MavenCurrentRangeBtn(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_INDEX, slotIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, SyncTabUtils.WIDTH_CONTROLS, 25);
    }

    public void updateStatus() {
        ASMData.ClockRange currentMultiplier = multiplier.get();
        String text = currentMultiplier.getDescription();
        setText(text);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MavenSlotFacade slotFacade = getTheSlotFacade(virtualDeviceFX);
        multiplier = slotFacade.multiplierProperty();

    }

    /**
     * Called from linkToProperties; the facade it returns is dereferenced there, so it must not be
     * null.
     */
    protected abstract MavenSlotFacade getTheSlotFacade(VirtualDeviceFX virtualDeviceFX);
}
