/*
 * Base for labels that show which module sits in one hardware slot of an Ace device and that open
 * a tab on double-click. The slot index is stored as a control parameter, resolved to the slot's
 * module property in linkToProperties, and rendered in updateStatus through the subclass's
 * description method. Subclasses choose the description side and the tab path.
 */
package pro.alvetro.directout.gui.ace.controls.label.setting.slot;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceHwSlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public abstract class AceHWSlotStatusLabel extends DefaultLabel {

    private static final String PARAMETER_IDX = "slotIdx";

    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.SlotType> module;

    public AceHWSlotStatusLabel(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_IDX, slotIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // Single clicks return early; only a click count of two or more opens the tab path the
        // subclass supplies.
        setOnMouseClicked(event -> {
            if (event.getClickCount() < 2) {
                return;
            }

            TabKey[] specificTab = getSpecificTab();

            GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, specificTab);
        });
    }

    protected abstract TabKey[] getSpecificTab();

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int slotIdx = (int) getParameters().get(PARAMETER_IDX);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

        AceHwSlotFacade slotFacade = theFacade.getHwSlotFacade(slotIdx);

        this.module = slotFacade.moduleProperty();
    }

    @Override
    public void updateStatus() {
        // The cast requires the slot facade to report an AceData.IOSlot; any other SlotType would
        // raise ClassCastException.
        AceData.IOSlot currentModule = (AceData.IOSlot) module.get();

        String description = getTheDescription(currentModule);
        // Every occurrence of the EMPTY slot's description is removed, so an empty slot shows
        // blank text instead of that wording.
        description = description.replace(AceData.IOSlot.EMPTY.getDescription(), "");
        setText(description);
    }

    protected abstract String getTheDescription(AceData.IOSlot slot);
}
