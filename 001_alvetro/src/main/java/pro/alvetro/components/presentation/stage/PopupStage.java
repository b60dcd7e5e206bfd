/*
 * A borderless, non-resizable popup window that shows a given pane on a transparent scene. It
 * returns null for both its content element and its building element.
 */
package pro.alvetro.components.presentation.stage;

import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

import pro.alvetro.components.presentation.util.layout.ContentElement;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

/**
 * The popup stage is used for on-screen view showing.
 */
public class PopupStage extends UndecoratedStage {

    public PopupStage(Pane content) {
        // init runs before any scene exists, so the root style class is added by the scene
        // listener once setScene below fires.
        super.init();

        // Create scene
        Scene scene = new Scene(content);
        scene.setFill(Color.TRANSPARENT);
        this.setScene(scene);

        // Popup stage
        setPopup(true);
        this.setResizable(false);
    }

    @Override
    public ContentElement getContentElement() {
        return null;
    }

    @Override
    public StageBuildingElement getStageBuildingElement() {
        return null;
    }
}
