/*
 * Network slot label that, when the network module is a netbase duo, shows the type of each of its
 * slots joined by dots instead of the module description. linkToProperties first runs the parent's
 * linking, then mirrors each netbase duo slot facade's typeStatusProperty into a read-only wrapper
 * kept in an observable list. updateStatus reads the parent's moduleProperty, decodes it to a
 * NetworkSlot, and builds the text from either the wrapped slot types or the slot description.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.labels;

import java.util.List;

import javafx.beans.Observable;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlot;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.gui.prodigy.slots.NetworkSlotLabel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCNetworkSlotLabel extends NetworkSlotLabel {
    /**
     * One bound wrapper per netbase duo slot facade, in the facade list's order, so index i
     * matches slot i.
     */
    @DefaultListenable
    private ObservableList<ReadOnlyObjectProperty<NetbaseDuoSlot>> netbaseDuoSlotTypeProperties;

    public ProdigyMCNetworkSlotLabel(VirtualDeviceFX virtualDeviceFX, int slotNumber) {
        super(virtualDeviceFX, slotNumber);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);
        ProdigyMCDspFacade dspFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX);
        BasicNetbaseDuoModuleFacade netbaseDuoModuleFacade = dspFacade.getNetbaseDuoModuleFacade();
        List<NetbaseDuoSlotFacade> slotFacades = netbaseDuoModuleFacade.getSlotFacades();
        // The extractor reports each element as an Observable, so a change of any wrapped value
        // fires a list change, not only adds and removes. The list is replaced on every link call.
        netbaseDuoSlotTypeProperties = FXCollections.observableArrayList(property -> new Observable[]{property});

        for (NetbaseDuoSlotFacade slotFacade : slotFacades) {
            // The wrapper is bound to the facade property and so follows its value; only the
            // read-only view is stored.
            ReadOnlyObjectWrapper<NetbaseDuoSlot> tmp = new ReadOnlyObjectWrapper<>();
            tmp.bind(slotFacade.typeStatusProperty());
            netbaseDuoSlotTypeProperties.add(tmp);
        }
    }

    @Override
    public void updateStatus() {
        Integer code = (Integer) moduleProperty.getValue(Integer.class);
        ProdigyData.NetworkSlot currentSlot = ProdigyData.NetworkSlot.getFromCode(code);
        String text = "";
        // Each slot type is appended through string concatenation, so toString is used and an
        // unset value shows as "null". A dot goes only between entries: two slots of types A and B
        // give "A.B", and an empty list gives "".
        if (currentSlot.isNetbaseDuo()) {
            for (int i = 0; i < netbaseDuoSlotTypeProperties.size(); i++) {
                ReadOnlyObjectProperty<NetbaseDuoSlot> property = netbaseDuoSlotTypeProperties.get(i);
                text += property.get();
                if (i < netbaseDuoSlotTypeProperties.size() - 1) {
                    text += ".";
                }
            }
        }
        else {
            text = currentSlot.getDescription();
        }
        this.setText(text);
    }
}
