/*
 * Status label reading "MADI Redundancy ACTIVE". It is visible only when the combined MADI
 * redundancy mode equals ON; null or any other mode hides it. It reads the same combined property
 * that the EARS label uses to suppress its MADI part, so in the ON case this label shows while
 * MADI EARS stays hidden.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.text;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.ServiceStatusText;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3MadiRedundancyText extends ServiceStatusText{

    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.MadiRedundancyMode> madiRedMode;
    public Andiamo3MadiRedundancyText(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }


    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.madiRedMode=Andiamo3Facade.getInstance(virtualDeviceFX).combinedMadiRedModeProperty();
    }

    @Override
    public void updateStatus() {
        Andiamo3Data.MadiRedundancyMode madiRedMode=this.madiRedMode.get();
        boolean visible= Objects.equals(madiRedMode, Andiamo3Data.MadiRedundancyMode.ON);

        setVisible(visible);
    }

    @Override
    protected String getTheText() {
        return "MADI Redundancy ACTIVE";
    }
}
