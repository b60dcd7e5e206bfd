package pro.alvetro.components.presentation.util.selector;

import java.util.Objects;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.stage.StageWithShortcut;
import pro.alvetro.components.presentation.util.manager.LayoutManager;

/**
 * Selector entry for a stage, titled by getSelectorTitle; selecting it brings the stage to the
 * front. For a home stage, it also shows an image and a count when LayoutManager reports more than
 * one window for the stage's building element key.
 */
public class WindowSelectorComponent extends AbstractSelectorComponent<StageWithShortcut> {

    public WindowSelectorComponent(StageWithShortcut stage) {
        super(stage);
        setOnSelection();
    }

    private void setOnSelection(){
        selectedProperty.addListener((ChangeListener<? super Boolean>) (observable, oldValue, newValue) -> {
            // Acts only on the change from unselected to selected.
            if(!oldValue&&newValue) {
                this.element.toFront();
                // Focus is then requested for the selector's own window, which holds the key
                // handlers.
                this.getScene().getWindow().requestFocus();
            }
        });
    }

    @Override
    public String getString() {
        return element.getSelectorTitle();
    }

    @Override
    public Node getContent() {
        // Entries for stages that are not home stages show their title only.
        if(!(element instanceof HomeStage)){
            return null;
        }
        String mainKey = element.getStageBuildingElement().getBuildingElementKey();
        int windowsCount = LayoutManager.getWindowsCount(mainKey);
        // The label shows the count minus one, so a count of 3 shows "2" and a count of 1 shows
        // nothing.
        if(--windowsCount <= 0){
            return null;
        }
        // requireNonNull throws if the image resource is missing from the classpath.
        ImageView imageView = new ImageView(new Image(Objects.requireNonNull(WindowSelectorComponent.class.getClassLoader().getResourceAsStream("images/windows-couple.png"))));
        imageView.setFitWidth(26);
        imageView.setFitHeight(22);
        Label label = new Label(""+windowsCount);
        label.setStyle("-fx-font-weight: bold");
        label.setPadding(new Insets(0,0,0,10));
        HBox hBox = new HBox(imageView, label);
        hBox.setAlignment(Pos.CENTER);
        return hBox;
    }
}
