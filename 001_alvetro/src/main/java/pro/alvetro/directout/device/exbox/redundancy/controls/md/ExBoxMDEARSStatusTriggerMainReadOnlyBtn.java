/*
 * Shows BLDS in green, Pilot Tone in yellow, or N/A for the main side of one EARS slot. For a NET
 * slot whose earsPort4 value also maps to NET, the flags come from the earsBLDS5/earsAP5
 * first-half properties instead of the slot's own. linkToProperties must run before updateStatus
 * because it sets myPort and, for NET slots, the extra properties.
 */
package pro.alvetro.directout.device.exbox.redundancy.controls.md;

import java.util.Objects;

import pro.alvetro.directout.device.exbox.redundancy.util.ExBoxEARSPortEnum;
import pro.alvetro.directout.redundancy.controls.EARSStatusTriggerMainReadOnlyBtn;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxMDEARSStatusTriggerMainReadOnlyBtn extends EARSStatusTriggerMainReadOnlyBtn {


    private ExBoxEARSPortEnum myPort;
    /**
     * Linked only for NET slots and null otherwise, so updateStatus checks myPort before touching
     * it.
     */
    private PropertyFX portProperty;

    private PropertyFX firstHalfBLDSProperty;
    private PropertyFX firstHalfAPProperty;

    public ExBoxMDEARSStatusTriggerMainReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX, earsIndex);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        myPort = ExBoxEARSPortEnum.fromCode(earsIndex);

        // we need to link port property for Net1
        if (Objects.equals(myPort, ExBoxEARSPortEnum.NET)) {
            // The backup-port property is fixed to earsPort4 rather than derived from earsIndex.
            portProperty = virtualDeviceFX.getProperty("earsPort4");

            firstHalfBLDSProperty = virtualDeviceFX.getStatusProperty("earsBLDS5");
            firstHalfAPProperty = virtualDeviceFX.getStatusProperty("earsAP5");
        }
    }

    @Override
    public void updateStatus() {
        Boolean blds = bldsProperty.getValue();
        Boolean ap = apProperty.getValue();

        if (Objects.equals(myPort, ExBoxEARSPortEnum.NET)) {
            int portPropertyValue = portProperty.getValue(Integer.class);

            ExBoxEARSPortEnum backupPort = ExBoxEARSPortEnum.fromCode(portPropertyValue);

            if (Objects.equals(backupPort, ExBoxEARSPortEnum.NET)) {
                blds = firstHalfBLDSProperty.getValue(Boolean.class);
                ap = firstHalfAPProperty.getValue(Boolean.class);
            }
        }

        // BLDS takes precedence, so both flags true shows green BLDS.
        if (blds) {
            setGreen();
            setText("BLDS");
        } else if (ap) {
            setYellow();
            setText("Pilot Tone");
        } else {
            removeColor();
            setText("N/A");
        }
    }
}
