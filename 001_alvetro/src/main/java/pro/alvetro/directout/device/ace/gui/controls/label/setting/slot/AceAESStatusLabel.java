/*
 * Shows the fixed text "AES3", greyed out unless at least one hardware slot holds either of two
 * AES module types. linkToProperties gathers the module property of every hardware slot into one
 * observable list, and updateStatus scans that list.
 */
package pro.alvetro.directout.device.ace.gui.controls.label.setting.slot;

import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceHwSlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceAESStatusLabel extends DefaultLabel {
    @DefaultListenable
    private ObservableList<ReadOnlyObjectProperty<AceData.SlotType>> modules;

    public AceAESStatusLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The extractor makes the list report a change whenever any contained property changes,
        // not only when entries are added or removed.
        this.modules = FXCollections.observableArrayList(property -> new Observable[] {property});

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

        for (AceHwSlotFacade hwSlotFacade : theFacade.getHwSlotFacades()) {
            ReadOnlyObjectProperty<AceData.SlotType> moduleProperty = hwSlotFacade.moduleProperty();
            this.modules.add(moduleProperty);
        }
    }

    public void updateStatus() {
        // The loop does not stop at the first match; present ends true if any slot matches, and
        // stays false for an empty list, which disables the label.
        boolean present = false;
        for (ReadOnlyObjectProperty<AceData.SlotType> moduleProperty : this.modules) {
            AceData.SlotType currentModule = moduleProperty.get();
            // Objects.equals lets a slot with a null module simply fail to match.
            if (Objects.equals(currentModule, AceData.IOSlot.AES4_IO) || Objects.equals(currentModule, AceData.IOSlot.AES4_SRC_IO)) {
                present = true;
            }
        }

        // The text never changes; only the disabled state reflects whether an AES module is
        // present.
        this.setText("AES3");
        this.setDisabled(!present);
    }
}
