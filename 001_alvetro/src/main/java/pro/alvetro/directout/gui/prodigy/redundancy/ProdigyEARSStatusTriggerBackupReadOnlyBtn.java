/*
 * Shows the EARS backup-trigger status as a coloured read-only button for one port. setup reads
 * the earsIndex parameter and allocates two six-slot arrays. linkToProperties fills the arrays
 * with the BLDS and pilot-tone status properties and picks the earsPort property for this index.
 * updateStatus reads that port value to choose a slot. The arrays and portProperty stay null until
 * then, so calls must go setup, linkToProperties, updateStatus.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.redundancy.controls.EARSStatusBtn;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyEARSStatusTriggerBackupReadOnlyBtn extends EARSStatusBtn {

    private int earsIndex;
    private PropertyFX[] bldsProperty;
    private PropertyFX[] apProperty;

    private PropertyFX portProperty;

    public ProdigyEARSStatusTriggerBackupReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX, new DefaultControlParameter("earsIndex", earsIndex));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 70d, 25d);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
        earsIndex = (int) getParameters().get("earsIndex");
        bldsProperty = new PropertyFX[6];
        apProperty = new PropertyFX[6];
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        this.portProperty = virtualDeviceFX.getProperty("earsPort" + (earsIndex + 1));

        // Slot i holds the status numbered i + 1, so slot 0 is earsBLDS1 and slot 5 is earsBLDS6.
        for (int i = 0; i < 6; i++) {
            bldsProperty[i] = virtualDeviceFX.getStatusProperty("earsBLDS" + (i + 1));
            apProperty[i] = virtualDeviceFX.getStatusProperty("earsAP" + (i + 1));

        }
    }

    public void updateStatus() {
        Integer port = (Integer) portProperty.getValue();
        int myIndex = port;
        // The port value is used as a slot index. It moves up one slot only when it equals this
        // button's own index and that index maps to NET_1_A or NET_2_A.
        if (port == earsIndex && (ProdigyEARSPortEnum.getFromCode(earsIndex).equals(ProdigyEARSPortEnum.NET_1_A) || ProdigyEARSPortEnum.getFromCode(earsIndex).equals(ProdigyEARSPortEnum.NET_2_A))) {
            myIndex++;
        }
        // The chosen index must fall in 0..5 or the array access fails.
        Boolean blds = (Boolean) bldsProperty[myIndex].getValue();
        Boolean ap = (Boolean) apProperty[myIndex].getValue();

        // BLDS takes precedence over pilot tone; with neither set the button is uncoloured and
        // reads N/A.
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
