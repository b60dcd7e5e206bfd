/*
 * Base for labels that show what module sits in one hardware slot and open a matching tab on
 * double click. The slot index is stored as a control parameter in the constructor and read back
 * in linkToProperties to fetch that slot's module property. Subclasses decide the description text
 * and the target tabs.
 */
package pro.alvetro.directout.gui.maven.label.setting.slot;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenHwSlotFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public abstract class MavenHWSlotStatusLabel extends DefaultLabel {

    /**
     * Parameter key under which the constructor stores the slot index and linkToProperties reads
     * it back.
     */
    private static final String PARAMETER_IDX = "slotIdx";

    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.SlotType> module;

    public MavenHWSlotStatusLabel(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_IDX, slotIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setOnMouseClicked(event -> {
            // Single clicks are ignored; a click count of two or more opens the home view at the
            // tab the subclass names.
            if (event.getClickCount() < 2) return;

            TabKey[] specificTab = getSpecificTab();
            GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, specificTab);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The index must match one passed to the constructor, since it is read back from the same
        // parameter key.
        int slotIdx = (int) getParameters().get(PARAMETER_IDX);
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenHwSlotFacade slotFacade = theFacade.getHwSlotFacade(slotIdx);
        module = slotFacade.moduleProperty();
    }

    @Override
    public void updateStatus() {
        // The slot's current module must be an IOSlot value, because of this cast.
        MavenData.IOSlot currentModule = (MavenData.IOSlot) module.get();

        String description = getTheDescription(currentModule);
        // Removes any text equal to the EMPTY slot's description, so an empty slot shows blank
        // text rather than that description.
        description = description.replace(MavenData.IOSlot.EMPTY.getDescription(), "");

        setText(description);
    }

    /**
     * Tab keys passed to the home view on a double click.
     */
    protected abstract TabKey[] getSpecificTab();

    /**
     * Builds the label text for the given slot module, before the EMPTY description is stripped.
     */
    protected abstract String getTheDescription(MavenData.IOSlot currentModule);
}
