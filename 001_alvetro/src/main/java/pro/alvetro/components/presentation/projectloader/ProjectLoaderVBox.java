/*
 * Vertical box that ProjectLoaderPane fills with recent-project components and anchors inside its
 * scroll pane.
 */
package pro.alvetro.components.presentation.projectloader;

import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.util.manager.GUIHelper;

/**
 * Custom VBox
 */
public class ProjectLoaderVBox extends VBox {
    public ProjectLoaderVBox() {
        super();
        GUIHelper.setPrefSize(this,-1, -1);
        // Stretches each child to the box's width, so every project row spans the width-fitted
        // scroll pane.
        setFillWidth(true);
    }

}
