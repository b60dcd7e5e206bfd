/*
 * Shows the EARS recovery-trigger status as a coloured read-only button, driven by the earsPortDr
 * property of this index. setup reads earsIndex and, only for the four NET ports, binds the
 * half-port flags to earsPort3 == 2 and earsPort5 == 4. linkToProperties fills six BLDS and
 * pilot-tone slots and binds the recovery flags to the recovery port being 2 or 4. updateStatus
 * uses the recovery port as the slot index and, when that port is the first half of a half-port
 * pair, also checks the next slot. Calls must go setup, linkToProperties, updateStatus.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

import java.util.Objects;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.redundancy.controls.EARSStatusBtn;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyEARSStatusTriggerRecoveryReadOnlyBtn extends EARSStatusBtn {

    private int earsIndex;
    private PropertyFX[] bldsProperties;
    private PropertyFX[] apProperties;
    private PropertyFX portProperty;

    /**
     * Stays false unless this index is a NET port and earsPort3 holds 2; net2HalfPort likewise
     * follows earsPort5 holding 4.
     */
    @DefaultListenable
    private BooleanProperty net1HalfPort;
    @DefaultListenable
    private BooleanProperty net2HalfPort;

    /**
     * Created and bound in linkToProperties, so they are null before it runs; true while the
     * recovery port value is 2 (or 4 for recoveryIsNet2A).
     */
    @DefaultListenable
    private BooleanProperty recoveryIsNet1A;
    @DefaultListenable
    private BooleanProperty recoveryIsNet2A;

    public ProdigyEARSStatusTriggerRecoveryReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX, new DefaultControlParameter("earsIndex", earsIndex));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 70d, 25d);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);

        net1HalfPort = new SimpleBooleanProperty(false);
        net2HalfPort = new SimpleBooleanProperty(false);

        earsIndex = (int) getParameters().get("earsIndex");

        ProdigyEARSPortEnum port = ProdigyEARSPortEnum.getFromCode(earsIndex);
        boolean portIsNet = Objects.equals(port, ProdigyEARSPortEnum.NET_1_A)
                || Objects.equals(port, ProdigyEARSPortEnum.NET_1_B)
                || Objects.equals(port, ProdigyEARSPortEnum.NET_2_A)
                || Objects.equals(port, ProdigyEARSPortEnum.NET_2_B);

        // For non-NET ports the half-port flags are never bound and stay false, so the second-half
        // branch in updateStatus can't be taken.
        if (portIsNet) {
            PropertyFX net1APort = virtualDeviceFX.getProperty("earsPort3");
            net1HalfPort.bind(net1APort.valueProperty().isEqualTo(2));

            PropertyFX net2APort = virtualDeviceFX.getProperty("earsPort5");
            net2HalfPort.bind(net2APort.valueProperty().isEqualTo(4));
        }

        bldsProperties = new PropertyFX[6];
        apProperties = new PropertyFX[6];
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        recoveryIsNet1A = new SimpleBooleanProperty(false);
        recoveryIsNet2A = new SimpleBooleanProperty(false);

        this.portProperty = virtualDeviceFX.getProperty("earsPortDr" + (earsIndex + 1));

        for (int i = 0; i < 6; i++) {
            bldsProperties[i] = virtualDeviceFX.getStatusProperty("earsBLDS" + (i + 1));
            apProperties[i] = virtualDeviceFX.getStatusProperty("earsAP" + (i + 1));
        }

        // These bindings read portProperty, so it must be assigned first, as on the line above.
        recoveryIsNet1A.bind(portProperty.valueProperty().isEqualTo(2));
        recoveryIsNet2A.bind(portProperty.valueProperty().isEqualTo(4));
    }

    public void updateStatus() {
        // The recovery port value doubles as the array index and must lie in 0..5.
        Integer myIndex = (Integer) portProperty.getValue();

        Boolean blds = (Boolean) bldsProperties[myIndex].getValue();

        Boolean ap = (Boolean) apProperties[myIndex].getValue();

        if (blds) {
            setGreen();
            setText("BLDS");
        } else if (ap) {
            setYellow();
            setText("Pilot Tone");
        } else if ((recoveryIsNet1A.get() && net1HalfPort.get()) || (recoveryIsNet2A.get() && net2HalfPort.get())) {

            // the recovery port is the first half of a half-port pair, so check the second half as well
            boolean secondHalfBLDS = bldsProperties[myIndex + 1].getValue(Boolean.class);
            boolean secondHalfAP = apProperties[myIndex + 1].getValue(Boolean.class);

            // Worked example: recovery port 2 with earsPort3 also 2 and nothing set in slot 2
            // makes it read slot 3. The index stays in range because the flags only fire for ports
            // 2 and 4.
            if (secondHalfBLDS) {
                setGreen();
                setText("BLDS");
            } else if (secondHalfAP) {
                setYellow();
                setText("Pilot Tone");
            } else {
                removeColor();
                setText("N/A");
            }
        } else {
            removeColor();
            setText("N/A");
        }

    }
}
