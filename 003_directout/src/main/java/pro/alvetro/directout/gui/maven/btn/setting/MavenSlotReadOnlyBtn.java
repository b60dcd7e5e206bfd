/*
 * Shows the description of a Maven slot's current module type on a read-only 140 by 25 button. The
 * slot facade travels to the parent as a control parameter under PARAMETER_FACADE, and
 * linkToProperties reads it back to reach the module property. Subclasses reuse the same key.
 */
package pro.alvetro.directout.gui.maven.btn.setting;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.MavenSlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSlotReadOnlyBtn extends DefaultReadOnlyButton {

    protected static final String PARAMETER_FACADE = "facade";


    @DefaultListenable
    protected ReadOnlyObjectProperty<MavenData.SlotType> slotType;


    public MavenSlotReadOnlyBtn(MavenSlotFacade slotFacade) {
        // No virtual device is given here, so the facade is the only source of data.
        super(null, new DefaultControlParameter(PARAMETER_FACADE, slotFacade));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefSize(this, 140, 25);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MavenSlotFacade slotFacade = (MavenSlotFacade) getParameters().get(PARAMETER_FACADE);
        // The facade's property itself is kept, so updateStatus always reads the current module
        // type.
        slotType = slotFacade.moduleProperty();
    }

    @Override
    public void updateStatus() {
        MavenData.SlotType currentSlot = (MavenData.SlotType) slotType.get();
        String text = currentSlot.getDescription();
        setText(text);
    }
}
