package pro.alvetro.components.presentation.equalizer;

import javafx.scene.layout.Pane;

import pro.alvetro.components.presentation.stage.PopupStage;

/**
 * The stage that contains a popup equalizer presentation.
 */
public class EQPopupStage extends PopupStage {

    /**
     * Creates a new instance of popup equalizer stage.
     * @param node The content of the stage.
     */
    public EQPopupStage(Pane node) {
        super(node);

        // The popup flag is cleared right after construction, so every instance starts with it
        // off.
        setPopup(false);
    }
}
