/*
 * Base for labels that show which module sits in one hardware slot, with subclasses choosing the
 * direction. The constructor stores the slot index, linkToProperties keeps that slot's module
 * property, and updateStatus shows the subclass's description of the module. setup adds a
 * double-click handler that opens the home view at the subclass's tab path.
 */
package pro.alvetro.directout.device.ace.gui.controls.label.setting.slot;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceHwSlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public abstract class AceHWSlotStatusLabel extends DefaultLabel {
    private static final String PARAMETER_IDX = "slotIdx";

    @DefaultListenable
    private ReadOnlyObjectProperty<AceData.SlotType> module;

    public AceHWSlotStatusLabel(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_IDX, slotIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setOnMouseClicked(event ->{
            // Single clicks are ignored; a click count of two or more opens the tab.
            if (event.getClickCount() < 2) {
                return;
            }

            TabKey[] specificTab = this.getSpecificTab();
            GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, specificTab);
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int slotIdx = (int) this.getParameters().get(PARAMETER_IDX);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceHwSlotFacade slotFacade = theFacade.getHwSlotFacade(slotIdx);

        this.module = slotFacade.moduleProperty();
    }

    public void updateStatus() {
        // The module value must be an IOSlot, because any other SlotType fails this cast.
        AceData.IOSlot currentModule = (AceData.IOSlot) this.module.get();
        String description = this.getTheDescription(currentModule);
        // Every occurrence of the empty slot's description is removed, so a description equal to
        // it becomes "" and an empty slot shows blank text.
        description = description.replace(AceData.IOSlot.EMPTY.getDescription(), "");
        this.setText(description);
    }

    /**
     * Tab path, outermost first, opened on double-click.
     */
    protected abstract TabKey[] getSpecificTab();

    /**
     * Direction-specific text for the given module, before the empty-slot text is removed.
     */
    protected abstract String getTheDescription(AceData.IOSlot slot);
}
