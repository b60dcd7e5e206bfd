/*
 * Builds an undecorated, non-resizable modal window that hosts the welcome panel. The constructor
 * wraps the panel in a borderless scene with a transparent fill and a one-pixel black border, and
 * lets the panel's move area drag the window. It binds the panel's title label to the stage title
 * and attaches the window to the main stage as window-modal before sizing it to its content. The
 * content-element and building-element lookups return fixed shared instances.
 */
package pro.alvetro.components.presentation.stage.welcome;

import com.goxr3plus.fxborderlessscene.borderless.BorderlessScene;

import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.StageStyle;

import pro.alvetro.components.presentation.stage.StageWithShortcut;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.layout.ContentElement;
import pro.alvetro.components.presentation.welcome.AlvetroWelcomePanel;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;
import pro.alvetro.domain.FX.modelFX.window.building.WelcomePanelBuildingElement;

public class WelcomePanelStage extends StageWithShortcut {

    /**
     * An anonymous, empty ContentElement shared by every instance and returned by
     * getContentElement.
     */
    private static final ContentElement CONTENT_ELEMENT = new ContentElement() {
    };

    private final AlvetroWelcomePanel root;
    private final BorderlessScene scene;

    public WelcomePanelStage() {

        this.root = new AlvetroWelcomePanel(this);
        this.scene = new BorderlessScene(this, StageStyle.UNDECORATED, this.root);
        this.setScene(scene);
        this.scene.removeDefaultCSS();
        this.scene.setFill(Color.TRANSPARENT);
        this.scene.getRoot().setStyle("-fx-border-color: black; " +
                "-fx-border-width: 1px");
        this.scene.setMoveControl(root.getMoveArea());
        this.scene.setResizable(false);

        // Unbinding first keeps setTitle from failing if the title property was bound earlier,
        // since JavaFX rejects setting a bound property.
        this.titleProperty().unbind();
        this.setTitle("Welcome to alvetro");

        this.root.getTitleLabel().textProperty().bind(this.titleProperty());

        // JavaFX requires owner and modality to be set before the stage is first shown, so these
        // calls belong in the constructor.
        initOwner(MainStageRepository.getInstance().getMainStage());
        initModality(Modality.WINDOW_MODAL);
        setResizable(false);

        this.init();

        // Runs after init so the window size fits the finished content.
        sizeToScene();
    }

    @Override
    public ContentElement getContentElement() {
        return CONTENT_ELEMENT;
    }

    @Override
    public StageBuildingElement getStageBuildingElement() {
        return WelcomePanelBuildingElement.getInstance();
    }
}
