/*
 * Replaces the meter panel of the shared MOS eye meter content with a Prodigy MX panel, built from
 * the device and the element's type code.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.moseyec;

import javafx.scene.Node;

import pro.alvetro.directout.gui.prodigy.moseyec.ProdigyMosEyecMeterBuildingElement;
import pro.alvetro.directout.gui.prodigy.moseyec.ProdigyMosEyecMeterStageContent;

public class ProdigyMXMosEyecMeterStageContent extends ProdigyMosEyecMeterStageContent {
    public ProdigyMXMosEyecMeterStageContent(ProdigyMosEyecMeterBuildingElement childWindowComponent) {
        super(childWindowComponent);
    }

    @Override
    protected Node getMosEyecMeterPanel() {
        return new ProdigyMXMosEyecMeterPanel(
            getVirtualDeviceFX(),
            getChildWindowComponent().getTypeCode()
        );
    }
}
