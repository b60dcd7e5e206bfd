/*
 * Builds a button-shaped row that puts a "VIDEO IN" label beside a "75 Ohm" checkbox, and binds
 * that checkbox to the device's videoTerm property. linkToProperties creates the controls and
 * wires the click handler. updateStatus copies the property back into the checkbox, so it needs
 * linkToProperties to have run first, because both fields are assigned there.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.clock.label;

import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class VideoLabel extends DefaultReadOnlyButton {
    private PropertyFX videoTerm;

    private CheckBox checkBox;

    public VideoLabel(VirtualDeviceFX virtualDevice) {
        super(virtualDevice);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        // The text is cleared because the visible content is the BorderPane set as the graphic
        // below.
        this.setText("");
        this.setPrefSize(160, 25);

        checkBox = new CheckBox("75 Ohm");
        checkBox.setAlignment(Pos.CENTER_LEFT);

        BorderPane pane = new BorderPane();
        pane.setMinSize(USE_COMPUTED_SIZE, USE_COMPUTED_SIZE);
        pane.setMaxSize(USE_COMPUTED_SIZE, USE_COMPUTED_SIZE);
        pane.setPrefSize(USE_COMPUTED_SIZE, USE_COMPUTED_SIZE);
        pane.setLeft(new Label("VIDEO IN"));
        pane.setRight(new StackPane(checkBox));

        // Keeps the control receiving mouse events so that the embedded checkbox can still be
        // clicked.
        this.setMouseTransparent(false);
        this.setGraphic(pane);

        videoTerm = virtualDevice.getProperty("videoTerm");
        // A click writes the inverse of the stored value, not the checkbox's own state, so the
        // value must be a Boolean or the cast fails.
        checkBox.setOnAction(event -> videoTerm.setValue(!(boolean)videoTerm.getValue()));
        // getParent() returns the StackPane built above, so this call must come after the checkbox
        // has been placed in it.
        SnapshotComponentWrapper.wrap(virtualDevice, videoTerm, checkBox.getParent(), checkBox);
    }

    @Override
    public void updateStatus() {
        // equals(true) compares against a boxed Boolean.TRUE, so any other stored value leaves the
        // box unchecked.
        checkBox.setSelected(videoTerm.getValue().equals(true));
    }

    public void unwrap() {
        SnapshotComponentWrapper.unwrap(checkBox);
    }
}
