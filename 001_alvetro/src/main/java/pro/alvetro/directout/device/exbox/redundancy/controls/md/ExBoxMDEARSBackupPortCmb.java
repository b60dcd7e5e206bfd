/*
 * Extends the EARS backup-port combo box for the MD variant by adding a half-port flag and taking
 * the list of choosable ports from the per-device MD port manager facade. setup creates the flag,
 * and linkToProperties binds it only when this slot's own port is NET. The flag is exposed so
 * other controls can follow whether the chosen backup port equals this slot's index.
 */
package pro.alvetro.directout.device.exbox.redundancy.controls.md;

import java.util.Objects;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;

import pro.alvetro.directout.device.exbox.redundancy.ExBoxMDEARSPortManagerFacade;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSBackupPortCmb;
import pro.alvetro.directout.device.exbox.redundancy.util.ExBoxEARSPortEnum;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxMDEARSBackupPortCmb extends ExBoxEARSBackupPortCmb {

    private BooleanProperty halfPortMode;

    public ExBoxMDEARSBackupPortCmb(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX, earsIndex);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // Created here because linkToProperties binds it right after, so setup has to run first or
        // the bind hits null.
        halfPortMode = new SimpleBooleanProperty(false);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        boolean isNet = Objects.equals(myPort, ExBoxEARSPortEnum.NET);

        if (isNet) {
            // True while the selected backup value equals earsIndex, meaning the NET slot backs
            // itself up as a half port; for non-NET slots the flag stays false.
            halfPortMode.bind(portProperty.valueProperty().isEqualTo(earsIndex));
        }
    }

    @Override
    protected ObservableList<ExBoxEARSPortEnum> getValidFor(VirtualDeviceFX virtualDeviceFX) {
        ExBoxMDEARSPortManagerFacade portManagerFacade = ExBoxMDEARSPortManagerFacade.getInstance(virtualDeviceFX);
        return portManagerFacade.getValidFor(earsIndex);
    }

    public BooleanProperty halfPortMode() {
        return halfPortMode;
    }
}
