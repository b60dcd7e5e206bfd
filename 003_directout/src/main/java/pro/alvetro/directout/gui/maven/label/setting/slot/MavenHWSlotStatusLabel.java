/*
 * Base label for one Maven hardware slot. linkToProperties binds it to the slot's module property.
 * updateStatus shows the subclass's description of that module, with the empty-slot text removed.
 * setup adds a double-click handler that opens the home view at a tab path given by the subclass.
 */
package pro.alvetro.directout.gui.maven.label.setting.slot;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenHwSlotFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public abstract class MavenHWSlotStatusLabel extends DefaultLabel {
    /**
     * Key for the slot index in the control parameters; linkToProperties reads it back to find the
     * slot facade.
     */
    private static final String PARAMETER_IDX = "slotIdx";
    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.SlotType> module;

    public MavenHWSlotStatusLabel(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
        super(virtualDeviceFX, new DefaultControlParameter[]{new DefaultControlParameter(PARAMETER_IDX, slotIdx)});
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setOnMouseClicked(event -> {
            // Single clicks do nothing; only a click count of 2 or more opens the tab.
            if (event.getClickCount() < 2) {
                return;
            }
            TabKey[] specificTab = getSpecificTab();
            GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, specificTab);
        });
    }

    protected abstract TabKey[] getSpecificTab();

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int slotIdx = (int) getParameters().get(PARAMETER_IDX);
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenHwSlotFacade slotFacade = theFacade.getHwSlotFacade(slotIdx);
        module = slotFacade.moduleProperty();
    }

    public void updateStatus() {
        // The cast expects the slot module to be an IOSlot; any other SlotType throws
        // ClassCastException here.
        MavenData.IOSlot currentModule = (MavenData.IOSlot) module.get();
        String description = getTheDescription(currentModule);
        // replace removes every occurrence of the EMPTY description, so an empty slot whose
        // description is exactly that text shows an empty label.
        description = description.replace(MavenData.IOSlot.EMPTY.getDescription(), "");
        setText(description);
    }

    protected abstract String getTheDescription(MavenData.IOSlot slot);
}
