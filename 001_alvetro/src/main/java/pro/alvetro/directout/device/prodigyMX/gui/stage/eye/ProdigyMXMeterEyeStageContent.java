/*
 * Meter eye stage content for the Prodigy MX. It keeps the shared Prodigy meter eye stage
 * behaviour and only supplies a Prodigy MX panel, built from the device and the child component's
 * type code.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.eye;

import javafx.scene.Node;

import pro.alvetro.directout.gui.prodigy.metereye.ProdigyMeterEyeBuildingElement;
import pro.alvetro.directout.gui.prodigy.metereye.ProdigyMeterEyeStageContent;

/**
 * Meter eye window stage panel.
 */
public class ProdigyMXMeterEyeStageContent extends ProdigyMeterEyeStageContent {

    public ProdigyMXMeterEyeStageContent(ProdigyMeterEyeBuildingElement childWindowComponent) {
        super(childWindowComponent);
    }

    @Override
    protected Node getMeterEyePanel() {
        return new ProdigyMXMeterEyePanel(getVirtualDeviceFX(), getChildWindowComponent().getTypeCode());
    }

}
