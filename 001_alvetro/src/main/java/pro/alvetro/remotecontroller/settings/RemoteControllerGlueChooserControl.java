/*
 * Renders a string form field as its label plus a Glue preference box that edits the field's value
 * property directly.
 */
package pro.alvetro.remotecontroller.settings;

import com.dlsc.formsfx.model.structure.StringField;

import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import pro.alvetro.preferencesfx.formsfx.view.controls.SimpleControl;

public class RemoteControllerGlueChooserControl extends SimpleControl<StringField, HBox> {

    @Override
    public void initializeParts() {
        super.initializeParts();
        fieldLabel = new Label(field.labelProperty().getValue());
        node = new RemoteControllerGluePrefBox(field.valueProperty());
    }

    /**
     * Left empty, so the box built in initializeParts is used as it is.
     */
    @Override
    public void layoutParts() {

    }

}
