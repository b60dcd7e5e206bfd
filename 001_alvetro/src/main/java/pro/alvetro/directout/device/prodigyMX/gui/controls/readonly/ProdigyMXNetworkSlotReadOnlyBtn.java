/*
 * Slot button for a network slot that adds live detail to the plain slot description.
 * linkToProperties first lets the parent bind the slot type. It then mirrors each Netbase Duo
 * sub-slot type into its own wrapper and builds a flag that is true only while 256 channels are
 * both active and licensed. updateStatus chooses the text by slot kind: joined sub-slot types, a
 * RAV description with an optional channel suffix, or the plain description.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.readonly;

import java.util.List;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXNetworkFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlot;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNetworkSlotReadOnlyBtn extends ProdigyMXSlotReadOnlyBtn {

    @DefaultListenable
    private ObservableList<ReadOnlyObjectProperty<NetbaseDuoSlot>> netbaseDuoSlotTypeProperties;

    @DefaultListenable
    private BooleanProperty ravWith256Channels;

    public ProdigyMXNetworkSlotReadOnlyBtn(ProdigyMXNetworkFacade slotFacade) {
        super(slotFacade);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        ProdigyMXNetworkFacade netFacade = (ProdigyMXNetworkFacade) getParameters().get(PARAMETER_FACADE);
        BasicNetbaseDuoModuleFacade netbaseDuoModuleFacade = netFacade.getNetbaseDuoModuleFacade();

        List<NetbaseDuoSlotFacade> slotFacades = netbaseDuoModuleFacade.getSlotFacades();

        // The extractor makes the list report a change whenever any contained property changes,
        // not only when items are added or removed.
        netbaseDuoSlotTypeProperties = FXCollections.observableArrayList(property -> new Observable[]{property});
        for (NetbaseDuoSlotFacade slotFacade : slotFacades) {
            // Each wrapper follows one facade property, so the list holds read-only views in the
            // same order as the module's slot facades.
            ReadOnlyObjectWrapper<NetbaseDuoSlot> tmp = new ReadOnlyObjectWrapper<>();
            tmp.bind(slotFacade.typeStatusProperty());
            netbaseDuoSlotTypeProperties.add(tmp);
        }

        ravWith256Channels = new SimpleBooleanProperty(false);
        ravWith256Channels.bind(Bindings.and(netFacade.active256ChannelsStatusProperty(), netFacade.license256ChannelsStatusProperty()));
    }

    @Override
    public void updateStatus() {
        // The cast requires the facade's module property to hold a network slot value.
        ProdigyData.NetworkSlot currentSlot = (ProdigyData.NetworkSlot) slotType.get();
        String text = "";

        if (currentSlot.isNetbaseDuo()) {
            // Joins the sub-slot types in list order with dots; e.g. two sub-slots A and B give
            // "A.B", and an empty list leaves the text empty.
            for (int i = 0; i < netbaseDuoSlotTypeProperties.size(); i++) {
                ReadOnlyObjectProperty<NetbaseDuoSlot> property = netbaseDuoSlotTypeProperties.get(i);
                text += property.get();
                if (i < netbaseDuoSlotTypeProperties.size() - 1) {
                    text += ".";
                }
            }

        } else if (currentSlot.isRAV()) {
            text = currentSlot.getDescription();
            boolean has256Channels = ravWith256Channels.get();

            // The flag is a live binding, so it reads the current active and licence state at the
            // moment of each update.
            if (has256Channels) {
                text += " (256 Ch)";
            }

        } else {
            text = currentSlot.getDescription();
        }

        setText(text);
    }
}
