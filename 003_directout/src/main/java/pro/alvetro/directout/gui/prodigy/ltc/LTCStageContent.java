/*
 * Fills a child stage with a centred, padded timecode label for the element's virtual device, and
 * sizes its bold font to fit the scene. init builds the label and one resize listener;
 * onStageChanged moves that listener from the old stage's scene to the new one's and sets the
 * minimum size.
 */
package pro.alvetro.directout.gui.prodigy.ltc;

import javafx.beans.InvalidationListener;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.timecode.LTCText;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.util.ResizeHelper;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.window.building.LTCBuildingElement;

public class LTCStageContent extends ChildStageContent<LTCBuildingElement> {

    private static final double MIN_WIDTH = 380.0;
    /**
     * Minimum height leaves room for the title bar on top of the 75-pixel content area.
     */
    private static final double MIN_HEIGHT = 75  + TITLE_BAR_HEIGHT;
    private static final double PADDING = 5.0;

    private Label ltcText;
    private InvalidationListener fontListener;

    public LTCStageContent(LTCBuildingElement buildingElement) {
        super(buildingElement);
        ProdigyColorHelper.apply(this);
    }

    protected void init() {
        ltcText = new LTCText(getVirtualDeviceFX());
        StackPane pane = new StackPane(ltcText);
        pane.setPadding(new Insets(PADDING));
        setContent(pane, ContentPos.CENTER);

        // Kept in a field so this same instance can later be removed from an old scene; a fresh
        // lambda would not match it and would stay attached.
        fontListener = (obs) -> updateLabelFont();
    }

    private void updateLabelFont() {
        // Font size is the smaller of 80% of the usable height and the usable width / 5.7,
        // rounded; for a 400x100 scene this is min(72, 68.4), which gives 68.
        ltcText.setFont(FontManager.getFont("Arial Bold", Math.round(Math.min(getH() * 0.8, getW() / 5.7))));
    }

    private double getW() {
        return getScene().getWidth() - 2 * PADDING;
    }

    private double getH() {
        return getScene().getHeight() - 2 * PADDING;
    }

    @Override
    protected void onStageChanged(ChildStage old, ChildStage stage) {
        super.onStageChanged(old, stage);
        if (old != null) {
            old.getScene().widthProperty().removeListener(fontListener);
            old.getScene().heightProperty().removeListener(fontListener);
        }
        if (stage != null) {
            stage.getScene().widthProperty().addListener(fontListener);
            stage.getScene().heightProperty().addListener(fontListener);
            stage.setMinWidth(MIN_WIDTH);
            stage.setMinHeight(MIN_HEIGHT);
            ResizeHelper.addResizeListener(stage, MIN_WIDTH, MIN_HEIGHT);
        }
    }

}
