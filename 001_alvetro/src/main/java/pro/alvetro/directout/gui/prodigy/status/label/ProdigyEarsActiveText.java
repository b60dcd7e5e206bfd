/*
 * Shows the fixed text "EARS ACTIVE" whenever any EARS priority is set. It reads six device
 * properties, "earsPriority1" to "earsPriority6": the first two belong to MADI ports and the last
 * four to network ports. The arrays are sized in setup, filled in linkToProperties and read in
 * updateStatus, so the calls must come in that order.
 */
package pro.alvetro.directout.gui.prodigy.status.label;

import java.util.Arrays;

import pro.alvetro.components.presentation.util.ServiceStatusText;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyEarsActiveText extends ServiceStatusText {

    private static final int MADI_EARS_PORTS = 2;
    private static final int NET_EARS_PORTS = 4;

    private static final String TEXT = "EARS ACTIVE";

    private PropertyFX[] madiEarsPorts;
    private PropertyFX[] networkEarsPorts;
    private PropertyFX madiRedundancyMode;

    public ProdigyEarsActiveText(VirtualDeviceFX virtualDeviceFX) {

        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        super.setup(virtualDeviceFX);
        madiEarsPorts = new PropertyFX[MADI_EARS_PORTS];
        networkEarsPorts = new PropertyFX[NET_EARS_PORTS];
    }

    protected String getTheText() {
        return TEXT;
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        this.madiRedundancyMode = virtualDeviceFX.getProperty("madiRedundancyMode");
        for (int i = 0; i < MADI_EARS_PORTS; i++) {
            madiEarsPorts[i] = virtualDeviceFX.getProperty("earsPriority" + (i + 1));
        }
        // network ports follow the MADI ports in the priority numbering
        for (int i = 0; i < NET_EARS_PORTS; i++) {
            // With MADI_EARS_PORTS = 2, i = 0 reads "earsPriority3" and i = 3 reads
            // "earsPriority6".
            networkEarsPorts[i] = virtualDeviceFX.getProperty("earsPriority" + (i + 1 + MADI_EARS_PORTS) );
        }
    }

    @Override
    public void updateStatus() {

        boolean madiRedundancyActive = !madiRedundancyMode.getValue().equals(ProdigyData.MadiRedundancy.PRIORITY_OFF.getCode());
        // MADI priorities count only while madiRedundancyMode equals the PRIORITY_OFF code. A
        // priority counts as set when its value is not equal to 0.
        boolean madiVisible = !madiRedundancyActive && Arrays.stream(madiEarsPorts).anyMatch(propertyFX -> !propertyFX.getValue().equals(0));
        boolean netVisible = Arrays.stream(networkEarsPorts).anyMatch(propertyFX -> !propertyFX.getValue().equals(0));

        // For example, with redundancy on, earsPriority1 = 1 and the rest 0, both madiVisible and
        // netVisible are false, so the text is hidden. With earsPriority4 = 2 the text shows
        // whatever the redundancy mode is.
        boolean labelVisible = madiVisible || netVisible;

        setVisible(labelVisible);
    }
}
