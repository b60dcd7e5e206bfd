/*
 * An input-manager panel for this device model that uses the MP label field. Its two mode hooks
 * switch the layout: onSilence hides the lock-status column and the coherency-detection button and
 * widens the label field to 360, while onLock shows both and narrows the field to 255.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.inputmanager;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerLabelTextField;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPDspInputManagerPanel extends InputManagerPanel {

    public ProdigyMPDspInputManagerPanel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected InputManagerLabelTextField createLabelTextField() {
        return new MPInputManagerLabelTextField(virtualDeviceFX);
    }

    @Override
    protected void onSilence() {
        statusLockCol.setVisible(false);
        GUIHelper.setPrefWidth(labelTextField,360);
        coherencyDetectionButton.setVisible(false);
        // Redraws the table so its rows reflect the column that was just shown or hidden.
        table.refresh();
    }

    @Override
    protected void onLock() {
        statusLockCol.setVisible(true);
        GUIHelper.setPrefWidth(labelTextField,255);
        coherencyDetectionButton.setVisible(true);
        // Same refresh, after the lock layout has been applied.
        table.refresh();
    }

}
