/*
 * Labels a Maven network slot: a plain module shows the slot type's description, and a Netbase Duo
 * module lists the types of its sub-slots. linkToProperties first lets the parent fetch the slot
 * type property, then mirrors each Netbase Duo slot's type into a list that updateStatus reads.
 */
package pro.alvetro.directout.gui.maven.btn.setting;

import java.util.List;

import javafx.beans.Observable;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlot;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNetworkSlotReadOnlyBtn extends MavenSlotReadOnlyBtn {

    @DefaultListenable
    private ObservableList<ReadOnlyObjectProperty<NetbaseDuoSlot>> netbaseDuoSlotTypeProperties;


    public MavenNetworkSlotReadOnlyBtn(MavenNetworkFacade slotFacade) {
        super(slotFacade);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // This call must come first, because it fills slotType, which updateStatus casts to a
        // network slot.
        super.linkToProperties(virtualDeviceFX);

        MavenNetworkFacade netFacade = (MavenNetworkFacade) getParameters().get(PARAMETER_FACADE);
        BasicNetbaseDuoModuleFacade netbaseDuoModuleFacade = netFacade.getNetbaseDuoModuleFacade();
        List<NetbaseDuoSlotFacade> slotFacades = netbaseDuoModuleFacade.getSlotFacades();

        // The extractor makes the list report a change whenever one of its wrapped properties
        // changes, not only when items are added or removed.
        netbaseDuoSlotTypeProperties = FXCollections.observableArrayList(param -> new Observable[]{param});

        for (NetbaseDuoSlotFacade slotFacade : slotFacades) {
            ReadOnlyObjectWrapper<NetbaseDuoSlot> slotTypeWrapper = new ReadOnlyObjectWrapper<>();
            // Binding keeps each wrapper following its slot facade's type status.
            slotTypeWrapper.bind(slotFacade.typeStatusProperty());
            netbaseDuoSlotTypeProperties.add(slotTypeWrapper);
        }
    }

    @Override
    public void updateStatus() {
        MavenData.NetworkSlot currentSlot = (MavenData.NetworkSlot) slotType.get();
        String text = "";

        // A Netbase Duo module shows the types of its slots, joined by dots
        if (currentSlot.isNetbaseDuo()) {
            for (int i = 0; i < netbaseDuoSlotTypeProperties.size(); i++) {
                ReadOnlyObjectProperty<NetbaseDuoSlot> property = netbaseDuoSlotTypeProperties.get(i);
                // Each type is turned into text by string concatenation. For example, two slots
                // whose types print as X and Y give "X.Y", since a dot follows every slot but the
                // last. With no slots the text stays empty.
                text += property.get();
                if (i < netbaseDuoSlotTypeProperties.size() - 1) text += ".";
            }
        } else {
            text = currentSlot.getDescription();
        }

        setText(text);
    }
}
