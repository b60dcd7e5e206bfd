/*
 * Status label reading "EARS ACTIVE". It is visible when EARS is enabled on at least one usable
 * port group. linkToProperties sorts each EARS facade's priority property into a MADI list or a
 * network list. It also grabs the combined MADI redundancy mode and the type of module 6.
 * updateStatus then evaluates the two groups separately and ORs them.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.text;

import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.ServiceStatusText;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3EARSFacade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3EARSActiveText extends ServiceStatusText{
    public Andiamo3EARSActiveText(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected String getTheText() {
        return "EARS ACTIVE";
    }

    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.MadiRedundancyMode> madiRedMode;
    @DefaultListenable
    private ObservableList<ReadOnlyObjectProperty<Andiamo3Data.EARSPriority>> madiPriorities;
    @DefaultListenable
    private ObservableList<ReadOnlyObjectProperty<Andiamo3Data.EARSPriority>> networkPriorities;

    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.ModuleType> netModuleType;

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        Andiamo3Facade facade=Andiamo3Facade.getInstance(virtualDeviceFX);
        this.madiRedMode=facade.combinedMadiRedModeProperty();
        // The status of module index 6 is what decides, below, whether network priorities may
        // count.
        this.netModuleType=facade.getModuleTypeFacade(6).moduleTypeStatusProperty();
        // The extractor makes each list report a change whenever a contained property changes, not
        // only on add or remove.
        this.madiPriorities= FXCollections.observableArrayList( p -> new Observable[]{p});
        this.networkPriorities= FXCollections.observableArrayList( p -> new Observable[]{p});

        for (Andiamo3EARSFacade ef:facade.getEarsFacades()) {
            Andiamo3Data.EARSPortEnum thePort=ef.getMyPort();
            ReadOnlyObjectProperty<Andiamo3Data.EARSPriority> priorityProperty = ef.priorityProperty();

            // Only MADI_1 and MADI_2 go to the MADI group; every other port counts as network.
            if(Objects.equals(thePort, Andiamo3Data.EARSPortEnum.MADI_1) || Objects.equals(thePort,Andiamo3Data.EARSPortEnum.MADI_2)) {
                madiPriorities.add(priorityProperty);
            } else {
                networkPriorities.add(priorityProperty);
            }
        }
    }

    @Override
    public void updateStatus() {
        // the madi section must take into account the madi mode.
        Andiamo3Data.MadiRedundancyMode madiRedMode=this.madiRedMode.get();
        boolean  madiRedActive = Objects.equals(madiRedMode, Andiamo3Data.MadiRedundancyMode.ON);
        // MADI EARS is ignored while redundancy is ON. For example, with redundancy ON and MADI_1
        // enabled, madiVisible is still false.
        boolean madiVisible= !madiRedActive && madiPriorities.stream().anyMatch( p -> {
            Andiamo3Data.EARSPriority priority = p.get();
            // A null priority is not EARS_OFF, so it counts as enabled.
            return !Objects.equals(priority, Andiamo3Data.EARSPriority.EARS_OFF);
        });

        // the network section: any network port with EARS enabled.
        boolean netVisible= networkPriorities.stream().anyMatch( p -> {
            Andiamo3Data.EARSPriority priority = p.get();
            return !Objects.equals(priority, Andiamo3Data.EARSPriority.EARS_OFF);
        });
        // network priorities only count when a network module is fitted:
        Andiamo3Data.ModuleType netModuleType=this.netModuleType.get();
        // An EMPTY or UNKNOWN module clears netVisible; a null module type leaves it as it was.
        netVisible &= (!Objects.equals(netModuleType, Andiamo3Data.ModuleType.EMPTY) && !Objects.equals(netModuleType, Andiamo3Data.ModuleType.UNKNOWN));

        setVisible(madiVisible|| netVisible);
    }
}
