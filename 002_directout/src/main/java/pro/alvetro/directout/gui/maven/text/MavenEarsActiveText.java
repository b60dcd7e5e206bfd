/*
 * Shows or hides the fixed "EARS ACTIVE" text depending on whether any EARS port has its priority
 * switched on for a module that is present. linkToProperties must run first. It reads the MADI
 * redundancy mode property and fills four observable lists from the device's Maven facade: EARS
 * priorities split into network and MADI ports, and module slot types for each side. updateStatus
 * scans those lists and makes the text visible if either side finds an active port. The MADI side
 * counts only while the redundancy mode is PRIORITY_OFF.
 */
package pro.alvetro.directout.gui.maven.text;

import java.util.List;
import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.ServiceStatusText;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenEARSFacade;
import pro.alvetro.directout.facade.maven.MavenMadiFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenEarsActiveText extends ServiceStatusText {

    private static final String TEXT = "EARS ACTIVE";

    private PropertyFX madiRedundancyModeProperty;
    @DefaultListenable
    private ObservableList<ReadOnlyObjectProperty<MavenData.EARSPriority>> madiPriorities;
    @DefaultListenable
    private ObservableList<ReadOnlyObjectProperty<MavenData.EARSPriority>> networkPriorities;

    @DefaultListenable
    private ObservableList<ReadOnlyObjectProperty<ASMData.SlotType>> netModuleType;

    @DefaultListenable
    private ObservableList<ReadOnlyObjectProperty<ASMData.SlotType>> madiModuleType;

    public MavenEarsActiveText(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    @Override
    protected String getTheText() {
        return TEXT;
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        madiRedundancyModeProperty = virtualDeviceFX.getProperty("madiRedundancyMode");

        // Each list is built with an extractor that returns the element itself. A value change in
        // any contained property is therefore reported as a list update, not only additions and
        // removals.
        madiPriorities = FXCollections.observableArrayList(property -> new Observable[]{property});
        networkPriorities = FXCollections.observableArrayList(property -> new Observable[]{property});

        netModuleType = FXCollections.observableArrayList(property -> new Observable[]{property});
        madiModuleType = FXCollections.observableArrayList(property -> new Observable[]{property});

        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);

        List<MavenNetworkFacade> networkFacades = theFacade.getNetworkFacades();
        // Exactly two network entries are always added, one per module position. A position
        // without a facade gets a fixed EMPTY property, so updateStatus can read module 0 or 1
        // without a range check.
        for (int net = 0; net < 2; net++) {
            if (net < networkFacades.size()) {
                MavenNetworkFacade networkFacade = networkFacades.get(net);
                netModuleType.add(networkFacade.moduleProperty());
            } else {
                netModuleType.add(new SimpleObjectProperty<>(MavenData.NetworkSlot.EMPTY));
            }
        }

        List<MavenMadiFacade> madiFacades = theFacade.getMadiFacades();
        for (MavenMadiFacade madiFacade : madiFacades) {
            madiModuleType.add(madiFacade.moduleProperty());
        }

        List<MavenEARSFacade> earsFacades = theFacade.getEarsFacades();
        // The EARS facade index is compared with the NET_2_D port code. Indices up to and
        // including that code go to the network list and later ones to the MADI list, each in
        // facade order.
        for (int port = 0; port < earsFacades.size(); port++) {
            MavenEARSFacade earsFacade = earsFacades.get(port);
            ReadOnlyObjectProperty<MavenData.EARSPriority> priority = earsFacade.priorityProperty();
            if (port > MavenData.EARSPortEnum.NET_2_D.getCode()) {
                madiPriorities.add(priority);
            } else {
                networkPriorities.add(priority);
            }
        }
    }

    @Override
    public void updateStatus() {
        Integer code = (Integer) madiRedundancyModeProperty.getValue(Integer.class);
        ASMData.MadiRedundancy currentMode = ASMData.MadiRedundancy.getFromCode(code);
        // Any mode other than PRIORITY_OFF counts as redundancy active and suppresses the MADI
        // side, including a null result from getFromCode.
        boolean madiRedActive = !Objects.equals(currentMode, ASMData.MadiRedundancy.PRIORITY_OFF);

        boolean anyMadiActive = false;
        // The i-th MADI priority is paired with the i-th MADI module type. A port counts when its
        // priority is not EARS_OFF and its module slot is not EMPTY.
        for (int i = 0; i < madiPriorities.size(); i++) {
            ReadOnlyObjectProperty<MavenData.EARSPriority> priority = madiPriorities.get(i);
            if (Objects.equals(priority.get(), MavenData.EARSPriority.EARS_OFF)) {
                continue;
            }
            ReadOnlyObjectProperty<ASMData.SlotType> moduleType = madiModuleType.get(i);
            if (Objects.equals(moduleType.get(), MavenData.MADISlot.EMPTY)) {
                continue;
            }

            anyMadiActive = true;
            break;
        }
        boolean madiVisible = anyMadiActive && !madiRedActive;

        boolean netVisible = false;
        for (int i = 0; i < networkPriorities.size(); i++) {
            ReadOnlyObjectProperty<MavenData.EARSPriority> priority = networkPriorities.get(i);
            if (Objects.equals(priority.get(), MavenData.EARSPriority.EARS_OFF)) {
                continue;
            }

            // Network priorities come in groups of four per module. For example, index 6 gives
            // module 1 and slot 2.
            int moduleIdx = i / 4;
            int slotIdx = i % 4;
            ReadOnlyObjectProperty<ASMData.SlotType> moduleType = netModuleType.get(moduleIdx);

            if (Objects.equals(moduleType.get(), MavenData.NetworkSlot.EMPTY)) {
                continue;
            }

            // Slots 0 and 1 count for any present module. Slots 2 and 3 count only when the module
            // is MADI4_IO or MADI4_SRC_IO, so index 6 on any other module is skipped.
            if (slotIdx <= 1) {     //tylko porty PORT A i PORT B
                netVisible = true;
                break;
            } else {
                if (Objects.equals(moduleType.get(), MavenData.NetworkSlot.MADI4_IO)
                        || Objects.equals(moduleType.get(), MavenData.NetworkSlot.MADI4_SRC_IO)) {
                    netVisible = true;
                    break;
                }
            }
        }

        setVisible(madiVisible || netVisible);
    }
}
