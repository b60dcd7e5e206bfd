/*
 * Shows which signal the backup port of one EARS entry reports: green BLDS, yellow Pilot Tone, or
 * uncoloured N/A. setup reads the port count and earsIndex and allocates the status arrays, and
 * linkToProperties fills them with the BLDS and AP status properties of every port. updateStatus
 * reads them on the calling thread each time it is called. The order setup, linkToProperties,
 * updateStatus is required, since each step uses fields the previous one sets.
 */
package pro.alvetro.directout.device.exbox.redundancy.controls;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.exbox.redundancy.ExBoxRAVEARSPortManagerFacade;
import pro.alvetro.directout.redundancy.controls.EARSStatusBtn;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxEARSStatusTriggerBackupReadOnlyBtn extends EARSStatusBtn {

    protected int earsIndex;
    /**
     * Index i holds port i + 1, so a 0-based port code indexes it directly.
     */
    protected PropertyFX[] bldsProperty;
    protected PropertyFX[] apProperty;
    protected PropertyFX portProperty;
    protected int earsPortsNum;

    public ExBoxEARSStatusTriggerBackupReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX,
              new DefaultControlParameter("earsIndex", earsIndex));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        earsPortsNum = getEARSPortsNum();
        GUIHelper.setPrefSize(this, 70, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
        earsIndex = (int) getParameters().get("earsIndex");
        bldsProperty = new PropertyFX[earsPortsNum];
        apProperty = new PropertyFX[earsPortsNum];

    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        portProperty = virtualDeviceFX.getProperty("earsPort" + (earsIndex + 1));
        for (int i = 0; i < earsPortsNum; i++) {
            bldsProperty[i] = virtualDeviceFX.getStatusProperty("earsBLDS" + (i + 1));
            apProperty[i] = virtualDeviceFX.getStatusProperty("earsAP" + (i + 1));
        }
    }

    public void updateStatus() {
        Integer portPropertyValue = portProperty.getValue(Integer.class);
        // The earsPort value is used as the array index; e.g. 2 reads earsBLDS3 and earsAP3.
        Boolean blds = (Boolean) bldsProperty[portPropertyValue].getValue();
        Boolean ap = (Boolean) apProperty[portPropertyValue].getValue();
        // BLDS takes priority: when both are set the text is BLDS, and AP only matters when BLDS
        // is off.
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

    protected int getEARSPortsNum() {
        return ExBoxRAVEARSPortManagerFacade.NUM_EARS_PORTS;
    }
}
