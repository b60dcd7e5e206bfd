/*
 * Concrete backup-port combo box for ExBoxEARSPortEnum, mapping indices to ports through the
 * enum's codes. Its valid-backup list comes from the per-device ExBoxRAVEARSPortManagerFacade. Its
 * items are every port except its own, sorted by code.
 */
package pro.alvetro.directout.device.exbox.redundancy.controls;

import java.util.Comparator;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;

import pro.alvetro.directout.device.exbox.redundancy.ExBoxRAVEARSPortManagerFacade;
import pro.alvetro.directout.device.exbox.redundancy.util.ExBoxEARSPortEnum;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxEARSBackupPortCmb extends AbstractExBoxEARSBackupPortCmb<ExBoxEARSPortEnum> {

    public ExBoxEARSBackupPortCmb(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX, earsIndex);
    }

    @Override
    protected ExBoxEARSPortEnum getEARSPort(int earsIndex) {
        return ExBoxEARSPortEnum.fromCode(earsIndex);
    }

    @Override
    protected int getPortIndex(ExBoxEARSPortEnum port) {
        return port.getCode();
    }

    @Override
    protected String getPortDescription(ExBoxEARSPortEnum port) {
        return port.getDescription();
    }

    @Override
    protected ObservableList<ExBoxEARSPortEnum> getValidFor(VirtualDeviceFX virtualDeviceFX) {
        // Shares the facade's live list for this index, so each recomputation there enables or
        // disables items here.
        ExBoxRAVEARSPortManagerFacade portManagerFacade = ExBoxRAVEARSPortManagerFacade.getInstance(virtualDeviceFX);
        return portManagerFacade.getValidFor(earsIndex);
    }

    @Override
    protected ObservableList<ExBoxEARSPortEnum> getItemPorts() {
        ExBoxEARSPortEnum[] values = ExBoxEARSPortEnum.values();
        ObservableList<ExBoxEARSPortEnum> ports = FXCollections.observableArrayList(values);
        // Relies on myPort having been set in setup before linkToProperties calls this. The
        // SortedList keeps items ordered by code whatever order values() returns.
        ports.remove(myPort);
        return new SortedList<>(ports, Comparator.comparingInt(ExBoxEARSPortEnum::getCode));
    }
}
