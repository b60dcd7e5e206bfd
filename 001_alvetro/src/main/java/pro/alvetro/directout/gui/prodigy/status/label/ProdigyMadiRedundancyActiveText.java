/*
 * Shows the fixed text "MADI Redundancy ACTIVE" while the device's "madiRedundancyMode" property
 * holds any value other than the PRIORITY_OFF code. linkToProperties must fetch that property
 * before updateStatus reads it.
 */
package pro.alvetro.directout.gui.prodigy.status.label;

import pro.alvetro.components.presentation.util.ServiceStatusText;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * <p>
 * The label that describes if MADI Redundancy is active.<br>
 * </p>
 *
 */
public class ProdigyMadiRedundancyActiveText extends ServiceStatusText {

    private final static String TEXT = "MADI Redundancy ACTIVE";

    private final static String MADI_REDUNDANCY_MODE = "madiRedundancyMode";

    private PropertyFX madiRedundancyMode;

    public ProdigyMadiRedundancyActiveText(VirtualDeviceFX virtualDeviceFX) {

        super(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        this.madiRedundancyMode = virtualDeviceFX
                .getProperty(MADI_REDUNDANCY_MODE);
    }

    @Override
    public void updateStatus() {

        // This is the same test ProdigyEarsActiveText uses to ignore MADI EARS priorities. So
        // while this text shows, MADI priorities alone do not make the EARS text appear.
        boolean visible = !madiRedundancyMode.getValue().equals(ProdigyData.MadiRedundancy.PRIORITY_OFF.getCode());
        setVisible(visible);
    }

    @Override
    protected String getTheText() {
        return TEXT;
    }
}
