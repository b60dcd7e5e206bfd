/*
 * Popup details pane with no value fields. Its maps stay empty, so the inherited constructor fills
 * nothing, and the popup default is a single message equal to the preset's feedback name.
 */
package pro.alvetro.components.feedback.popup;

import java.util.HashMap;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackPreset;

public class FeedBackPopupEmptyDetailsPane extends FeedBackPopupDetailsPane {

    public FeedBackPopupEmptyDetailsPane(FeedbackPreset preset, VirtualDeviceFX virtualDeviceFX) {
        super(preset, virtualDeviceFX);
    }

    @Override
    protected void addValueFields() {
        valuePaneMap = new HashMap<>();
        valueTextAreaMap = new HashMap<>();
    }

    @Override
    protected void setDefaults() {
        String feedbackName = preset.getFeedbackName();
        popupData.setDefaultMessage(feedbackName);
    }
}
