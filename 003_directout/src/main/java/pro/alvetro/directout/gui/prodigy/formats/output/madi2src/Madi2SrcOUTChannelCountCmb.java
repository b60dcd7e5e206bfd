/*
 * Abstract combo box for the output channel count of one slot of a MADI module, with module and
 * slot given as control parameters and the module facade supplied by the subclass. Items are the
 * ChannelCount descriptions without NOT_STANDARD. Selecting a description turns it back into a
 * ChannelCount through getFromDescription and passes it to the slot facade's setChMode.
 * updateStatus reads the slot's chMode property and selects that value's description, so
 * linkToProperties has to run first.
 */
package pro.alvetro.directout.gui.prodigy.formats.output.madi2src;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Madi2SrcOUTChannelCountCmb extends DefaultComboBox<String> {

    @DefaultListenable
    private ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> madi2SrcOUTChannelCount;

    public Madi2SrcOUTChannelCountCmb(VirtualDeviceFX virtualDeviceFX, int module, int slot) {
        super(virtualDeviceFX, new DefaultControlParameter("module", module), new DefaultControlParameter("slot", slot));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setPrefSize(100, 25);
        setItems(FXCollections.observableArrayList(ProdigyMadi2SlotFacade.ChannelCount.descriptions())
                .filtered((item) -> !item.equals(ProdigyMadi2SlotFacade.ChannelCount.NOT_STANDARD.getDescription())));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int module = (int) getParameters().get("module");
        int slot = (int) getParameters().get("slot");

        BasicMadi2ModuleFacade moduleFacade = getMadi2SrcModuleFacade(virtualDeviceFX, module);
        ProdigyMadi2SlotFacade slotFacade = moduleFacade.getSlotFacade(slot);

        madi2SrcOUTChannelCount = slotFacade.chModeProperty();
        // The handler captures the slot facade, so each selection goes to the module and slot
        // resolved here.
        setOnAction(event -> slotFacade.setChMode(
                ProdigyMadi2SlotFacade.ChannelCount.getFromDescription(getSelectionModel().getSelectedItem())
        ));

        wrap(virtualDeviceFX, slotFacade.getChModeComponentDomainElementFX());
    }

    public void updateStatus() {
        // Matching is done by description string, the same text used to build the items in setup.
        String description = madi2SrcOUTChannelCount.getValue().getDescription();
        getSelectionModel().select(description);
    }

    protected abstract BasicMadi2ModuleFacade getMadi2SrcModuleFacade(VirtualDeviceFX virtualDeviceFX, int module);
}
