/*
 * Base for the meter pane labels. The constructor stores the pane number as the "paneNumber"
 * parameter, and linkToProperties fetches "homeMetersMode". updateStatus then maps the mode code
 * to a MeterBindingMode and builds the pane's range text.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.labels.meters;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DSPMetersLabel extends DefaultLabel {

    private PropertyFX homeMetersMode;

    public DSPMetersLabel(VirtualDeviceFX virtualDeviceFX, int paneNumber) {
        super(virtualDeviceFX,
                new DefaultControlParameter[]{
                        new DefaultControlParameter("paneNumber", paneNumber)
                });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        homeMetersMode = virtualDeviceFX.getGuiProperty("homeMetersMode");
    }

    @Override
    public void updateStatus() {
        int paneNumber = (Integer) getParameters().get("paneNumber");
        // Makes the index zero-based, so pane 1 becomes 0 and pane 4 becomes 3 in the formulas
        // below.
        paneNumber--;
        Integer code = homeMetersMode.getValue(Integer.class);
        ProdigyMPData.MeterBindingMode value = ProdigyMPData.MeterBindingMode.getFromCode(code);
        switch (value) {
            case FLEX:
                // Each pane covers eight channels, so pane 2 (index 1) shows "FLEX 9-16".
                setText("FLEX " + (paneNumber * 8 + 1) + "-" + (paneNumber + 1) * 8);
                break;
            case SLOT_IN:
                setText("SLOT IN " + (paneNumber + 1));
                break;
            case SLOT_OUT:
                setText("SLOT OUT " + (paneNumber + 1));
                break;
            case MIX8:
                // Each pane covers two mixes, so pane 3 (index 2) shows "MATMIX 5-6".
                setText("MATMIX " + (paneNumber * 2 + 1) + "-" + (paneNumber + 1) * 2);
                break;
            case MIX12:
                // Each pane covers one mix starting at 9, so pane 1 shows "MATMIX 9" and pane 4
                // shows "MATMIX 12".
                setText("MATMIX " + (paneNumber + 9));
                break;
            case MIX16:
                setText("MATMIX " + (paneNumber + 13));
                break;
            default:
                // SUM and any other mode without a case land here with eight buses per pane, so
                // pane 4 shows "SUM 25-32".
                setText("SUM " + (paneNumber * 8 + 1) + "-" + (paneNumber + 1) * 8);
                break;
        }
    }
}
