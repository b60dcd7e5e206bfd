/*
 * Shows a given VBox in an undecorated, fixed-size window with a transparent scene fill and a
 * rounded blue border, using the VBox's first child as the drag handle after removing its
 * "titleBar" style class.
 */
package pro.alvetro.components.presentation.stagecomponent.snapshottab;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.util.layout.ContentElement;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class ScopeSetStage extends UndecoratedStage {

    public ScopeSetStage(VBox content){

        super.init();

        Scene scene = new Scene(content);
        scene.setFill(Color.TRANSPARENT);
        scene.getRoot().setStyle("-fx-border-color: #1E90FF; -fx-border-radius: 7px");


        setScene(scene);

        Node node = content.getChildren().get(0);
        setDraggableArea(node);
        node.getStyleClass().remove("titleBar");
        setResizable(false);
    }

    /**
     * Depends on the content layout: the root's fifth child must be a Group whose first child is
     * the ScopeSetPane, otherwise the indexing or casts throw.
     */
    public ScopeSetPane getScopeSetPane(){
        VBox root = (VBox) getScene().getRoot();
        Group gr = (Group) root.getChildren().get(4);
        return (ScopeSetPane) gr.getChildren().get(0);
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
