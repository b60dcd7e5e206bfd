/*
 * Abstract combo box that picks the format of one slot of a MADI module, with module and slot
 * passed as control parameters and the module facade supplied by the subclass. Every Format value
 * is listed and shown by its description. Selecting an item writes that format's isLegacy flag to
 * the slot facade. updateStatus reads the facade's legacy property and selects LEGACY or
 * HIGH_SPEED. The slot's legacyProperty is also what Madi2SrcFrameBox uses to decide which
 * frame-type combo is visible for the slot.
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
import pro.alvetro.directout.gui.prodigy.formats.Format;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Madi2SrcFormatCmb extends DefaultComboBox<Format> {

    @DefaultListenable
    private ReadOnlyBooleanProperty legacy;

    public Madi2SrcFormatCmb(VirtualDeviceFX virtualDeviceFX, int module, int slot) {
        super(virtualDeviceFX, new DefaultControlParameter("module", module), new DefaultControlParameter("slot", slot));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 100, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        setItems(FXCollections.observableArrayList(Format.values()));
        setConverter(new StringConverter<Format>() {
            @Override
            public String toString(Format object) {
                // Items are displayed by description rather than by enum name.
                return object.getDescription();
            }

            @Override
            public Format fromString(String string) {
                return null;
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int module = (int) getParameters().get("module");
        int slot = (int) getParameters().get("slot");

        BasicMadi2ModuleFacade moduleFacade = getMadi2SrcModuleFacade(virtualDeviceFX, module);
        ProdigyMadi2SlotFacade slotFacade = moduleFacade.getSlotFacade(slot);

        legacy = slotFacade.legacyProperty();

        setOnAction(event -> {
            Format selectedItem = getSelectionModel().getSelectedItem();
            // This local shadows the field of the same name; the handler writes to the facade and
            // leaves the field unchanged.
            boolean legacy = selectedItem.isLegacy();

            slotFacade.setLegacy(legacy);
        });

        wrap(virtualDeviceFX, slotFacade.getLegacyComponentDomainElementFX());
    }

    public void updateStatus() {
        boolean isLegacy = legacy.get();

        // Only these two Format values can be selected from device state, since the stored flag is
        // a single boolean.
        if (isLegacy)
            getSelectionModel().select(Format.LEGACY);
        else
            getSelectionModel().select(Format.HIGH_SPEED);
    }

    protected abstract BasicMadi2ModuleFacade getMadi2SrcModuleFacade(VirtualDeviceFX virtualDeviceFX, int module);
}
