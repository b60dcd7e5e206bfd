/*
 * Decides whether the "EARS ACTIVE" status text is shown for a Prodigy MX device. linkToProperties
 * gathers the MADI redundancy mode plus each network and MADI module's type and each EARS port's
 * priority into observable lists, splitting the EARS facades by position: the first 24 go to
 * network, the next 2 to MADI. updateStatus then scans those lists. It shows the text when any
 * MADI EARS port is active on a populated slot while MADI redundancy is off, or when any network
 * EARS port is active on a module type that supports that port.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.label;

import java.util.List;
import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.ServiceStatusText;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXEARSFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXMadiFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXNetworkFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXEarsActiveText extends ServiceStatusText {

    /**
     * The MADI EARS facades sit directly after the network ones, at indices 24 and 25 of the EARS
     * facade list.
     */
    private static final int MADI_EARS_PORTS = 2;
    private static final int NET_EARS_PORTS = 24;
    private static final String TEXT = "EARS ACTIVE";

    private PropertyFX madiRedundancyMode;
    /**
     * Each list is built with an extractor, so it reports a change whenever one of its element
     * properties changes value, not only when elements are added or removed.
     */
    @DefaultListenable
    private ObservableList<ReadOnlyObjectProperty<ProdigyMXData.EARSPriority>> madiPriorities;
    @DefaultListenable
    private ObservableList<ReadOnlyObjectProperty<ProdigyMXData.EARSPriority>> networkPriorities;
    @DefaultListenable
    private ObservableList<ReadOnlyObjectProperty<ASMData.SlotType>> netModuleType;
    @DefaultListenable
    private ObservableList<ReadOnlyObjectProperty<ASMData.SlotType>> madiModuleType;

    public ProdigyMXEarsActiveText(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
    }

    @Override
    protected String getTheText() {
        return TEXT;
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);

        madiRedundancyMode = virtualDeviceFX.getProperty("madiRedundancyMode");
        // Every list is created fresh here, so calling this method again replaces the earlier
        // lists instead of appending to them.
        madiPriorities = FXCollections.observableArrayList(property -> new Observable[]{(ReadOnlyObjectProperty) property});
        networkPriorities = FXCollections.observableArrayList(property -> new Observable[]{(ReadOnlyObjectProperty) property});
        netModuleType = FXCollections.observableArrayList(property -> new Observable[]{(ReadOnlyObjectProperty) property});
        madiModuleType = FXCollections.observableArrayList(property -> new Observable[]{(ReadOnlyObjectProperty) property});

        List<ProdigyMXNetworkFacade> networkFacades = mxFacade.getNetworkFacades();
        for (ProdigyMXNetworkFacade facade : networkFacades) {
            netModuleType.add(facade.moduleProperty());
        }

        List<ProdigyMXMadiFacade> madiFacades = mxFacade.getMadiFacades();
        for (ProdigyMXMadiFacade madiFacade : madiFacades) {
            madiModuleType.add(madiFacade.moduleProperty());
        }

        List<ProdigyMXEARSFacade> earsFacades = mxFacade.getEarsFacades();
        // Needs at least 26 EARS facades, or get throws IndexOutOfBoundsException.
        for (int i = 0; i < NET_EARS_PORTS; i++) {
            ProdigyMXEARSFacade prodigyMXEARSFacade = earsFacades.get(i);
            networkPriorities.add(prodigyMXEARSFacade.priorityProperty());
        }
        for (int i = 0; i < MADI_EARS_PORTS; i++) {
            ProdigyMXEARSFacade prodigyMXEARSFacade = earsFacades.get(i + NET_EARS_PORTS);
            madiPriorities.add(prodigyMXEARSFacade.priorityProperty());
        }
    }

    @Override
    public void updateStatus() {
        // Any redundancy mode other than PRIORITY_OFF hides the MADI contribution even when a MADI
        // EARS port is active; a null mode value throws here.
        boolean madiRedundancyActive = !madiRedundancyMode.getValue().equals(ASMData.MadiRedundancy.PRIORITY_OFF.getCode());

        boolean anyMadiActive = false;
        for (int i = 0; i < madiPriorities.size(); i++) {
            ReadOnlyObjectProperty<ProdigyMXData.EARSPriority> madiPriority = madiPriorities.get(i);
            // madiModuleType is indexed in step with madiPriorities, so it needs at least as many
            // entries as there are MADI EARS ports.
            if (!Objects.equals(madiPriority.getValue(), ProdigyMXData.EARSPriority.EARS_OFF) &&
                    !Objects.equals(madiModuleType.get(i).getValue(), ProdigyData.MADISlot.EMPTY)) {
                anyMadiActive = true;
            }
        }
        boolean madiVisible = anyMadiActive && !madiRedundancyActive;

        boolean netVisible = false;
        for (int i = 0; i < networkPriorities.size(); i++) {
            ReadOnlyObjectProperty<ProdigyMXData.EARSPriority> netPriority = networkPriorities.get(i);
            if (!Objects.equals(netPriority.getValue(), ProdigyMXData.EARSPriority.EARS_OFF)) {
                // four EARS ports per network module; the upper two count only on MADI4 modules
                int moduleIdx = i / 4;
                int slotIdx = i % 4;
                if (!Objects.equals(netModuleType.get(moduleIdx).getValue(), ProdigyData.NetworkSlot.EMPTY)) {
                    if (slotIdx <= 1
                            || Objects.equals(netModuleType.get(moduleIdx).getValue(), ProdigyData.NetworkSlot.MADI4_IO)
                            || Objects.equals(netModuleType.get(moduleIdx).getValue(), ProdigyData.NetworkSlot.MADI4_SRC_IO)) {
                        netVisible = true;
                    }
                }
            }
        }

        setVisible(madiVisible || netVisible);
    }
}
