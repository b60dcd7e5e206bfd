/*
 * Shows a fixed "MADI Redundancy ACTIVE" label when any MADI redundancy facade of the ACE device
 * reports a mode other than PRIORITY_OFF. The link step collects the mode properties into an
 * observable list, and the update step scans that list to set visibility.
 */
package pro.alvetro.directout.gui.ace.controls.text;

import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.ServiceStatusText;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.MadiRedundancyFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMadiRedundancyStatusText extends ServiceStatusText {

    private static final String TEXT = "MADI Redundancy ACTIVE";


    private @DefaultListenable
    ObservableList<ReadOnlyObjectProperty<ASMData.MadiRedundancy>> madiRedundancyModes;

    public AceMadiRedundancyStatusText(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }


    @Override
    protected String getTheText() {
        return TEXT;
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The extractor makes the list report a change whenever any mode property changes value,
        // not only when entries are added or removed.
        madiRedundancyModes = FXCollections.observableArrayList(each -> new Observable[]{each});

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        for (MadiRedundancyFacade facade : theFacade.getMadiRedundancyFacades()) {
            madiRedundancyModes.add(facade.modeProperty());
        }
    }

    @Override
    public void updateStatus() {
        boolean madiRedundancyActive = false;

        // Stops at the first mode that is not off. A null mode also counts as active. If the list
        // is empty, the flag stays false and the label is hidden.
        for (ReadOnlyObjectProperty<ASMData.MadiRedundancy> mode : madiRedundancyModes) {
            ASMData.MadiRedundancy current = mode.get();
            madiRedundancyActive = !Objects.equals(current, ASMData.MadiRedundancy.PRIORITY_OFF);
            if(madiRedundancyActive) {
                break;
            }
        }
        setVisible(madiRedundancyActive);
    }
}
