/*
 * Shows what is fitted in one network slot of a ProdigyMP. linkToProperties builds an observable
 * list that mirrors the type status of each slot of that slot's Netbase Duo module facade, and
 * updateStatus sets the label text to those slot types joined by dots when the current module is a
 * Netbase Duo, or to the slot description otherwise. updateStatus reads the list, so
 * linkToProperties must have run first.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.labels;

import java.util.List;

import javafx.beans.Observable;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlot;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.gui.prodigy.slots.NetworkSlotLabel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPPNetworkSlotLabel extends NetworkSlotLabel {

    @DefaultListenable
    private ObservableList<ReadOnlyObjectProperty<NetbaseDuoSlot>> netbaseDuoSlotTypeProperties;

    public ProdigyMPPNetworkSlotLabel(VirtualDeviceFX virtualDeviceFX, int slotNumber) {
        super(virtualDeviceFX, slotNumber);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        // slotNumber is 1-based while the module facade lookup takes a 0-based index, so slot 1
        // maps to index 0.
        int netIdx = (int) getParameters().get("slotNumber") - 1;

        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        BasicNetbaseDuoModuleFacade netbaseDuoModuleFacade = dspFacade.getNetbaseDuoModuleFacade(netIdx);
        List<NetbaseDuoSlotFacade> slotFacades = netbaseDuoModuleFacade.getSlotFacades();
        ReadOnlyObjectWrapper<NetbaseDuoSlot> tmp;

        // the list also reports changes of the contained slot type properties
        netbaseDuoSlotTypeProperties = FXCollections.observableArrayList(property -> new Observable[] { property });
        for (NetbaseDuoSlotFacade slotFacade : slotFacades) {
            // Each wrapper is bound to the slot facade's type status, so its entry follows that
            // value while only exposing it read-only.
            tmp = new ReadOnlyObjectWrapper<>();
            tmp.bind(slotFacade.typeStatusProperty());
            netbaseDuoSlotTypeProperties.add(tmp);
        }
    }

    @Override
    public void updateStatus() {
        Integer code = moduleProperty.getValue(Integer.class);
        ProdigyData.NetworkSlot currentSlot = ProdigyData.NetworkSlot.getFromCode(code);
        String text = "";
        if (currentSlot.isNetbaseDuo()) {
            for (int i = 0; i < netbaseDuoSlotTypeProperties.size(); i++) {
                ReadOnlyObjectProperty<NetbaseDuoSlot> property = netbaseDuoSlotTypeProperties.get(i);
                // With two slot types A and B this builds "A.B": a dot goes after every entry
                // except the last.
                text += property.get();
                if (i < netbaseDuoSlotTypeProperties.size() - 1) {
                    text += ".";
                }
            }
        } else {
            // Any module that is not a Netbase Duo shows its description instead.
            text = currentSlot.getDescription();
        }

        setText(text);
    }
}
