/*
 * Abstract combo box that picks between 48k and 96k frames for one slot of a MADI module. The
 * module and slot numbers arrive as control parameters, and the subclass supplies both the module
 * facade and the display converter. The slot stores the choice as a boolean 96k flag rather than a
 * code: selecting an item sets the flag, and updateStatus maps the flag back to FRAME_96K or
 * FRAME_48K. linkToProperties must run before updateStatus, because it assigns the property read
 * there.
 */
package pro.alvetro.directout.gui.prodigy.formats.output.madi2src;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Madi2SrcBasicFrameTypeCmb extends DefaultComboBox<ProdigyMadi2SlotFacade.FrameType> {

    /**
     * Read-only view of the slot's 96k flag; it is set in linkToProperties and read in
     * updateStatus.
     */
    @DefaultListenable
    private ReadOnlyBooleanProperty frameType;

    protected Madi2SrcBasicFrameTypeCmb(VirtualDeviceFX virtualDeviceFX, int module, int slot) {
        super(virtualDeviceFX, new DefaultControlParameter("module", module), new DefaultControlParameter("slot", slot));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        GUIHelper.setPrefSize(this, 100, 25);
        setItems(FXCollections.observableArrayList(ProdigyMadi2SlotFacade.FrameType.values())
                .filtered(item -> !item.equals(ProdigyMadi2SlotFacade.FrameType.FRAME_192K)));
        setConverter(getTheConverter());
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int module = (int) getParameters().get("module");
        int slot = (int) getParameters().get("slot");

        BasicMadi2ModuleFacade moduleFacade = getMadi2SrcModuleFacade(virtualDeviceFX, module);
        ProdigyMadi2SlotFacade slotFacade = moduleFacade.getSlotFacade(slot);

        // The field keeps only the facade's property; the facade itself is captured by the action
        // handler below.
        frameType = slotFacade.frame96kProperty();

        setOnAction(event -> {
            ProdigyMadi2SlotFacade.FrameType selectedItem = getSelectionModel().getSelectedItem();
            int code = selectedItem.getCode();

            // Only an item whose code is 1 sets the flag; any other code clears it.
            slotFacade.setFrame96k(code == 1);
        });

        wrap(virtualDeviceFX, slotFacade.getFrame96kComponentDomainElementFX());
    }

    public void updateStatus() {
        boolean frame96k = frameType.getValue();
        ProdigyMadi2SlotFacade.FrameType fromCode;

        // A false flag always shows as FRAME_48K, whichever non-96k item was picked.
        if (frame96k)
            fromCode = ProdigyMadi2SlotFacade.FrameType.FRAME_96K;
        else
            fromCode = ProdigyMadi2SlotFacade.FrameType.FRAME_48K;

        getSelectionModel().select(fromCode);
    }

    protected abstract StringConverter<ProdigyMadi2SlotFacade.FrameType> getTheConverter();

    /**
     * Lets each subclass choose which module facade a module number resolves to; linkToProperties
     * uses it to reach the slot facade.
     */
    protected abstract BasicMadi2ModuleFacade getMadi2SrcModuleFacade(VirtualDeviceFX virtualDeviceFX, int module);
}
