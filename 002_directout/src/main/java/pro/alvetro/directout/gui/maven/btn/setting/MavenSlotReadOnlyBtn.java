/*
 * A read-only button that shows the description of the module currently in a slot. The facade
 * passed to the constructor is stored as the "facade" control parameter. linkToProperties reads it
 * back and keeps its module property, and updateStatus writes that module's description as the
 * text, so linking must come first or slotType is still null.
 */
package pro.alvetro.directout.gui.maven.btn.setting;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.maven.MavenSlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSlotReadOnlyBtn extends DefaultReadOnlyButton {

    protected static final String PARAMETER_FACADE = "facade";

    @DefaultListenable
    protected ReadOnlyObjectProperty<ASMData.SlotType> slotType;

    public MavenSlotReadOnlyBtn(MavenSlotFacade slotFacade) {
        super(null, new DefaultControlParameter(PARAMETER_FACADE, slotFacade));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // The parent setup runs first, and the fixed preferred size of 140 by 25 is applied after
        // it.
        GUIHelper.setPrefSize(this, 140d, 25d);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MavenSlotFacade slotFacade = (MavenSlotFacade) getParameters().get(PARAMETER_FACADE);
        slotType = slotFacade.moduleProperty();
    }

    public void updateStatus() {
        ASMData.SlotType currentSlot = slotType.get();
        // The module property must hold a value at this point, because a null slot type fails here
        // when its description is read.
        String text = currentSlot.getDescription();
        setText(text);
    }

}
