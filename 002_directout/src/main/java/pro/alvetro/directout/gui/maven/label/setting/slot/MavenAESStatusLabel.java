/*
 * Shows a fixed "AES3" label that is enabled only while at least one hardware slot of the device
 * holds an AES4 I/O module. linkToProperties collects the module property of every hardware slot
 * facade into one observable list. updateStatus then scans that list on each call.
 */
package pro.alvetro.directout.gui.maven.label.setting.slot;

import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenHwSlotFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenAESStatusLabel extends DefaultLabel {

    /**
     * Holds one module property per hardware slot, in the order the facade returns them. It is
     * rebuilt from scratch on each linkToProperties call.
     */
    @DefaultListenable
    private ObservableList<ReadOnlyObjectProperty<ASMData.SlotType>> modules;

    public MavenAESStatusLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The extractor makes the list report an update change whenever the value of any contained
        // property changes, not only when properties are added or removed.
        modules = FXCollections.observableArrayList(property -> new Observable[]{property});

        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);

        for (MavenHwSlotFacade hwSlotFacade : theFacade.getHwSlotFacades()) {
            ReadOnlyObjectProperty<ASMData.SlotType> moduleProperty = hwSlotFacade.moduleProperty();
            modules.add(moduleProperty);
        }
    }

    @Override
    public void updateStatus() {
        // With no slots, or no matching module in any slot, present stays false and the label ends
        // up disabled. The loop does not stop at the first match; a later slot cannot reset the
        // flag.
        boolean present = false;
        for (ReadOnlyObjectProperty<ASMData.SlotType> moduleProperty : modules) {
            ASMData.SlotType currentModule = moduleProperty.get();

            // Either module variant counts, so a slot holding AES4_SRC_IO enables the label just
            // as AES4_IO does.
            if (Objects.equals(currentModule, MavenData.IOSlot.AES4_IO) || Objects.equals(currentModule, MavenData.IOSlot.AES4_SRC_IO)) {
                present = true;
            }
        }

        // The text is constant; only the disabled state carries the status.
        setText("AES3");
        setDisabled(!present);
    }
}
