/*
 * Adapts the shared input-manager panel for the Prodigy MC. The constructor hides the
 * coherency-detection button and the lock-status column, fixes the audio-status column width,
 * widens the label field, and attaches a licence and firmware disable pane. The label field comes
 * from createLabelTextField, which returns the MC variant.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.dsp.inputmanager;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.licenses.ASMLicensesFacade;
import pro.alvetro.directout.facade.licenses.ProdigyMCLicensesFacade;
import pro.alvetro.directout.gui.prodigy.disable.DisablePaneLicenseCored;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerLabelTextField;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCInputManagerPanel extends InputManagerPanel {
    private final DisablePaneLicenseCored disablePaneLicenseCored;

    public ProdigyMCInputManagerPanel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);

        coherencyDetectionButton.setVisible(false);
        statusLockCol.setVisible(false);

        // Giving min, pref and max the same 70 keeps the column at exactly that width.
        statusAudioCol.setMinWidth(70);
        statusAudioCol.setPrefWidth(70);
        statusAudioCol.setMaxWidth(70);

        GUIHelper.setPrefWidth(labelTextField, 360.0);
        ASMLicensesFacade licensesFacade = ProdigyMCLicensesFacade.getInstance(virtualDeviceFX);

        // The disable pane gets a pattern matching firmware versions v0.x.y, v1.x.y and v2.0.x,
        // the validity property of the license_input_manager licence, the demo-mode flag, this
        // panel and the message text; the field holds it for the panel's lifetime.
        disablePaneLicenseCored = new DisablePaneLicenseCored(virtualDeviceFX, "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.0\\.\\d+)",
                licensesFacade.licenseValidProperty("license_input_manager"), licensesFacade.demoModeProperty(),
                this, "Input Manager requires System Build 27 (or later) and a valid license.\nUpdates available at www.updates.example", false);
    }

    @Override
    protected InputManagerLabelTextField createLabelTextField() {
        return new MCInputManagerLabelTextField(virtualDeviceFX);
    }
}
