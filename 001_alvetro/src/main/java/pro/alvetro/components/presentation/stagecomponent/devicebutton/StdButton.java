/*
 * Base 150 by 150 button that shows the extension's image above its text. The image sits inside a
 * StackPane set as the graphic, and subclasses reach it through getContent to overlay extra nodes.
 */
package pro.alvetro.components.presentation.stagecomponent.devicebutton;

import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.api.device.DeviceGUIExtension;

public class StdButton extends Button {

    private Image image;
    private ImageView imageView;
    private StackPane stackPane;


    public StdButton(DeviceGUIExtension deviceGUIExtension) {
        // Initial text is the extension name; DeviceButton rebinds it to the device name.
        super(deviceGUIExtension.getName());
        setWidth(150.0);
        setHeight(150.0);
        setPrefHeight(150.0);
        setPrefWidth(150.0);
        // The minimum size stops layouts from shrinking the button below 150 by 150.
        setMinSize(150.0, 150.0);
        setContentDisplay(ContentDisplay.TOP);

        image = deviceGUIExtension.getImage();
        imageView = new ImageView(image);
        imageView.setPreserveRatio(true);
        imageView.setSmooth(true);
        // Fitting into 120 by 120 with the ratio kept means a 240x120 image is shown at 120x60.
        imageView.setFitHeight(120.0);
        imageView.setFitWidth(120.0);
        stackPane = new StackPane();
        ObservableList<Node> children = stackPane.getChildren();
        children.add(imageView);
        setGraphic(stackPane);
        // The margin only takes effect when the button is placed in a VBox.
        VBox.setMargin(this, new Insets(10.0));
    }


    public StackPane getContent() {
        return stackPane;
    }

}
