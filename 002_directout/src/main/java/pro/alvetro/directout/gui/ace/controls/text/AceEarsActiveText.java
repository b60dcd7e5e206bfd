/*
 * Shows or hides a fixed "EARS ACTIVE" label depending on whether any EARS port has a priority set
 * on a module that is present. The link step collects observable properties from the ACE facade
 * into five lists: MADI redundancy modes, network and MADI module types, and EARS priorities split
 * into network and MADI groups by port code. The update step then reads these lists by position:
 * MADI priorities are grouped in pairs per redundancy mode, and network priorities in fours per
 * network module. The link step must run before the update step, because the update reads the
 * lists that the link step fills.
 */
package pro.alvetro.directout.gui.ace.controls.text;

import java.util.List;
import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.ServiceStatusText;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.MadiRedundancyFacade;
import pro.alvetro.directout.facade.ace.AceEARSFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceMadiFacade;
import pro.alvetro.directout.facade.ace.AceNetworkFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEarsActiveText extends ServiceStatusText {

    private static final String TEXT = "EARS ACTIVE";

    /**
     * Each list is built with an extractor that returns the element itself, so the list fires an
     * update when any contained property changes value, not only when entries are added or
     * removed.
     */
    private @DefaultListenable
    ObservableList<ReadOnlyObjectProperty<AceData.EARSPriority>> madiPriorities;
    private @DefaultListenable
    ObservableList<ReadOnlyObjectProperty<AceData.EARSPriority>> networkPriorities;
    private @DefaultListenable
    ObservableList<ReadOnlyObjectProperty<ASMData.SlotType>> netModuleType;
    private @DefaultListenable
    ObservableList<ReadOnlyObjectProperty<ASMData.SlotType>> madiModuleType;
    private @DefaultListenable
    ObservableList<ReadOnlyObjectProperty<ASMData.MadiRedundancy>> madiRedundancyModes;

    public AceEarsActiveText(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }


    @Override
    protected String getTheText() {
        return TEXT;
    }

    /**
     * Rebuilds every list from the facade each time it is called, replacing the earlier list
     * objects rather than appending to them.
     */
    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        madiRedundancyModes = FXCollections.observableArrayList(each -> new Observable[]{each});
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        for (MadiRedundancyFacade facade : theFacade.getMadiRedundancyFacades()) {
            madiRedundancyModes.add(facade.modeProperty());
        }
        madiPriorities = FXCollections.observableArrayList(each -> new Observable[]{each});
        networkPriorities = FXCollections.observableArrayList(each -> new Observable[]{each});
        netModuleType = FXCollections.observableArrayList(each -> new Observable[]{each});
        madiModuleType = FXCollections.observableArrayList(each -> new Observable[]{each});
        List<AceNetworkFacade> networkFacades = theFacade.getNetworkFacades();
        // Always two network module entries; missing modules count as empty slots
        for (int net = 0; net < 2; ++net) {
            if (net < networkFacades.size()) {
                AceNetworkFacade networkFacade = networkFacades.get(net);
                netModuleType.add(networkFacade.moduleProperty());
            } else {
                // A constant empty-slot property keeps indices aligned, so the update step can use
                // i / 4 without going past the end of the list.
                netModuleType.add(new SimpleObjectProperty<>(AceData.NetworkSlot.EMPTY));
            }
        }
        for (AceMadiFacade madiFacade : theFacade.getMadiFacades()) {
            madiModuleType.add(madiFacade.moduleProperty());
        }
        List<AceEARSFacade> earsFacades = theFacade.getEarsFacades();
        // EARS ports after the last network port belong to MADI
        for (int port = 0; port < earsFacades.size(); ++port) {
            AceEARSFacade earsFacade = earsFacades.get(port);
            ReadOnlyObjectProperty<AceData.EARSPriority> priority = earsFacade.priorityProperty();
            // Ports whose code is at or below NET_1_D's code go to the network list, in facade
            // order. Every port after that goes to the MADI list, so the index of each list
            // restarts at zero.
            if (port > AceData.EARSPortEnum.NET_1_D.getCode()) {
                madiPriorities.add(priority);
            } else {
                networkPriorities.add(priority);
            }
        }
    }

    /**
     * Visibility is an OR of two searches; each search stops at the first port that qualifies.
     */
    @Override
    public void updateStatus() {
        boolean madiEarsActive = false;

        for (int i = 0; i < madiPriorities.size(); ++i) {
            // Two MADI EARS entries share one redundancy mode. For example, i = 3 gives pair 1,
            // and i = 4 gives pair 2.
            int madiPair = i / 2;
            ReadOnlyObjectProperty<ASMData.MadiRedundancy> mode = madiRedundancyModes.get(madiPair);
            ASMData.MadiRedundancy current = mode.get();
            // A null mode does not equal PRIORITY_OFF, so it counts as active and the port is
            // skipped. EARS on a MADI port only counts when redundancy is off for its pair.
            boolean madiRedundancyActive = !Objects.equals(current, ASMData.MadiRedundancy.PRIORITY_OFF);
            if (madiRedundancyActive) {
                continue;
            }
            ReadOnlyObjectProperty<AceData.EARSPriority> priority = madiPriorities.get(i);
            if (Objects.equals(priority.get(), AceData.EARSPriority.EARS_OFF)) {
                continue;
            }
            // The module type is looked up by the same index i as the priority, not by the pair
            // index.
            ReadOnlyObjectProperty<ASMData.SlotType> moduleType = madiModuleType.get(i);
            if (Objects.equals(moduleType.get(), AceData.MADISlot.EMPTY)) {
                continue;
            }
            madiEarsActive = true;
            break;
        }
        boolean netVisible = false;
        // Four EARS ports per network module; only the first two of each count
        for (int i = 0; i < networkPriorities.size(); ++i) {
            ReadOnlyObjectProperty<AceData.EARSPriority> priority = networkPriorities.get(i);
            if (Objects.equals(priority.get(), AceData.EARSPriority.EARS_OFF)) {
                continue;
            }
            // For example, i = 5 gives module 1, slot 1, which can count. i = 6 gives slot 2,
            // which is always skipped whatever its priority.
            int moduleIdx = i / 4;
            int slotIdx = i % 4;
            ReadOnlyObjectProperty<ASMData.SlotType> moduleType = netModuleType.get(moduleIdx);
            if (Objects.equals(moduleType.get(), AceData.NetworkSlot.EMPTY) || slotIdx > 1) {
                continue;
            }
            netVisible = true;
            break;
        }
        // If both lists are empty, both flags stay false and the label is hidden.
        setVisible(madiEarsActive || netVisible);
    }
}
