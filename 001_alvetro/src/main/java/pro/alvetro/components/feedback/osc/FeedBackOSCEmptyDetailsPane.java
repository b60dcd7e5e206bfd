/*
 * OSC details pane with no value rows: both maps start empty, so only the address is read into
 * OSCData and setTestMode adds no Test buttons.
 */
package pro.alvetro.components.feedback.osc;

import java.util.HashMap;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackPreset;

public class FeedBackOSCEmptyDetailsPane extends FeedBackOSCDetailsPane {

    public FeedBackOSCEmptyDetailsPane(FeedbackPreset preset, VirtualDeviceFX virtualDeviceFX) {
        super(preset, virtualDeviceFX);
    }

    @Override
    protected void addValueFields() {
        valueFieldMap = new HashMap<>();
        valueLabelMap = new HashMap<>();
    }
}
