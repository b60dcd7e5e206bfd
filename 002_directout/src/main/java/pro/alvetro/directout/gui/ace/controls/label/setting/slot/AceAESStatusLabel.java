/*
 * Shows a fixed "AES3" label that is enabled only while at least one hardware slot of the Ace
 * device holds an AES4_IO or AES4_SRC_IO module. linkToProperties collects the module property of
 * every hardware slot facade into one observable list, and updateStatus scans that list on each
 * refresh.
 */
package pro.alvetro.directout.gui.ace.controls.label.setting.slot;

import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceHwSlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceAESStatusLabel extends DefaultLabel {

    @DefaultListenable
    private ObservableList<ReadOnlyObjectProperty<ASMData.SlotType>> modules;

    public AceAESStatusLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The extractor makes the list report changes inside each contained property, not only
        // additions and removals, so a module change in any slot counts as a change of the list.
        modules = FXCollections.observableArrayList(
                property -> new Observable[]{property}
        );

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        for (AceHwSlotFacade hwSlotFacade : theFacade.getHwSlotFacades()) {
            ReadOnlyObjectProperty<ASMData.SlotType> moduleProperty = hwSlotFacade.moduleProperty();

            modules.add(moduleProperty);
        }
    }

    @Override
    public void updateStatus() {
        boolean present = false;
        for (ReadOnlyObjectProperty<ASMData.SlotType> moduleProperty : modules) {
            ASMData.SlotType currentModule = moduleProperty.get();

            // Objects.equals also accepts a null module value; after a match the loop keeps
            // scanning, but present cannot go back to false.
            if (Objects.equals(currentModule, AceData.IOSlot.AES4_IO) || Objects.equals(currentModule, AceData.IOSlot.AES4_SRC_IO)) {
                present = true;
            }
        }

        setText("AES3");
        // When no slot holds either AES module, e.g. when every slot is empty, the label is
        // disabled but still reads "AES3".
        setDisabled(!present);
    }
}
