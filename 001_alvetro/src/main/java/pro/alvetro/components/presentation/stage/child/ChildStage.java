/*
 * Wraps a ChildStageContent in an undecorated window with a transparent scene fill. The
 * constructor links the content back to this stage, runs init, makes the window follow the
 * always-on-top preference, applies an optional style, and uses the content's button bar as the
 * drag handle. It then calls postCreation, which subclasses can override; by default postCreation
 * turns dragging on.
 */
package pro.alvetro.components.presentation.stage.child;

import javafx.beans.property.BooleanProperty;
import javafx.scene.Scene;
import javafx.stage.StageStyle;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class ChildStage<S extends StageBuildingElement, T extends ChildStageContent<?>>
        extends UndecoratedStage {

    private final S stageBuildingElement;

    private final T childStageContent;

    public ChildStage(S stageBuildingElement, T stageContentBuilt) {
        this(stageBuildingElement, stageContentBuilt, (StageStyle) null);
    }

    public ChildStage(S stageBuildingElement,
                      T stageContentBuilt,
                      StageStyle stageStyle) {
        super();

        this.stageBuildingElement = stageBuildingElement;

        this.childStageContent = stageContentBuilt;

        Scene scene = new Scene(childStageContent);
        scene.setFill(null);
        setScene(scene);
        // Setting the stage fires the content's onStageChanged, which binds its expandable and
        // expanded flags both ways to this stage and may bind the title label.
        childStageContent.setStage(this);

        init();

        BooleanProperty alwaysOnTopProperty = AlvetroPreferencesFacade.getInstance().alwaysOnTopProperty();

        alwaysOnTopProperty.addListener(new InvalidationSetter(c -> setAlwaysOnTop(alwaysOnTopProperty.get())));

        if (stageStyle != null) {
            initStyle(stageStyle);
        }

        // The button bar field is filled when the content's constructor loads its FXML, so it
        // already exists here.
        setDraggableArea(stageContentBuilt.buttonBar);

        postCreation();
    }

    protected void postCreation() {
        setDraggable(true);
    }

    @Override
    public void sizeToScene() {
        // While expanded, the current window size is kept instead of being shrunk back to the
        // scene's preferred size.
        if (isExpanded()) {
            return;
        }
        super.sizeToScene();
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getContentElement() {
        return childStageContent;
    }

    @SuppressWarnings("unchecked")
    @Override
    public S getStageBuildingElement() {
        return stageBuildingElement;
    }
}
