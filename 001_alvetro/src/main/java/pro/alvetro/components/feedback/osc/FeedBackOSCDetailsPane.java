/*
 * Details pane for an OSC feedback: one grid row per preset value, with a label in column 0 and a
 * text field in column 1, plus an OSC address field filled in from the device's project identifier
 * and first preset property. computeOSCData reads the address and every non-empty field into fresh
 * OSCData. create wraps that data in a new FeedBackOSC, edit stores it on an existing feedback,
 * and each test button stores it and then executes for its own value. fillFields goes the other
 * way, writing stored data back into the fields.
 */
package pro.alvetro.components.feedback.osc;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.feedback.core.FeedBack;
import pro.alvetro.components.feedback.gui.details.FeedBackDetailsPane;
import pro.alvetro.components.feedback.osc.core.FeedBackOSC;
import pro.alvetro.components.feedback.osc.core.OSCAtomicValue;
import pro.alvetro.components.feedback.osc.core.OSCData;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.trigger.core.sendback.SendBackType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackPreset;

public class FeedBackOSCDetailsPane extends FeedBackDetailsPane<OSCData> {

    protected Map<Object, TextField> valueFieldMap;
    @FXML
    protected GridPane grid;
    @FXML
    protected TextField oscAddress;
    protected Map<Object, Label> valueLabelMap;

    public FeedBackOSCDetailsPane(FeedbackPreset preset, VirtualDeviceFX virtualDeviceFX) {
        super(preset, virtualDeviceFX, "feedback_osc_basic_layout.fxml");
        // Rows from 1 onward get their column-1 node spanned over two columns, while row 0 is
        // skipped; setTestableNodeColSpan later shrinks a row back to one column to make room for
        // its Test button.
        for (int i = 1; i < grid.getRowCount(); i++) {
            setTestableNodeColSpan(i, 2);
        }
        // E.g. project identifier 7 and first property "level" give "/fb/7/level"; the preset
        // needs at least one property or get(0) throws.
        oscAddress.setText(String.format("/fb/%d/%s", virtualDeviceFX.getProjectIdentifier(), preset.getProperties().get(0)));
    }

    private void setTestableNodeColSpan(int row, int span) {
        Node node = GridPaneUtilities.getNode(grid, 1, row);
        GridPane.setColumnSpan(node, span);
    }

    @Override
    protected void addValueFields() {
        Map<String, Object> feedbackValueDescription = preset.getPropertyValueDescription();

        int rowIdx = 1;
        // keeps the row order so test buttons line up with their fields
        valueFieldMap = new LinkedHashMap<>();
        valueLabelMap = new HashMap<>();
        // Maps are keyed by the description's value, not its key string, and those values are what
        // the test buttons execute; two keys with an equal value share one map entry, the later
        // row replacing the earlier.
        for (String key : feedbackValueDescription.keySet()) {
            TextField textField = new TextField();
            Label label = new Label(key + ":");
            grid.add(label, 0, rowIdx);
            // The field is wrapped in a StackPane, so that wrapper is the node
            // setTestableNodeColSpan finds in column 1.
            grid.add(new StackPane(textField), 1, rowIdx);
            Object value = feedbackValueDescription.get(key);
            valueFieldMap.put(value, textField);
            valueLabelMap.put(value, label);
            textField.setText(OSCAtomicValue.getStringRepresentation(value));
            // Each added row gets a fixed 40-pixel height.
            grid.getRowConstraints().add(new RowConstraints(40, 40, 40));
            rowIdx++;
        }
        setAutoCompleteField();
    }

    protected void setAutoCompleteField() {
        for (Object key : valueLabelMap.keySet()) {
            Label label = valueLabelMap.get(key);
            // Alt + left click on a label fills every field with its label text
            label.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                if (!event.isAltDown() || !event.getButton().equals(MouseButton.PRIMARY)) {
                    return;
                }
                for (Object iKey : valueFieldMap.keySet()) {
                    TextField textField = valueFieldMap.get(iKey);
                    Label iLabel = valueLabelMap.get(iKey);
                    // Each field receives its own row's label text with colons removed, e.g.
                    // "gain:" becomes "gain", whichever label was clicked.
                    String text = iLabel.getText().replace(":", "");
                    textField.setText(text);
                }
            });
        }
    }

    @Override
    public FeedBackOSC create(String name, String managerDescription) {
        OSCData oscData = computeOSCData();

        FeedBackOSC feedBackOSC = new FeedBackOSC(name, managerDescription, SendBackType.OSC.getDescription(), oscData);
        feedBackOSC.setDescription(preset.getFeedbackDescription());
        return feedBackOSC;
    }

    private OSCData computeOSCData() {
        OSCData oscData = new OSCData();
        String oscAddress = this.oscAddress.getText();
        oscData.setOscAddress(oscAddress);

        for (Object value : valueFieldMap.keySet()) {
            mapValueString(value, valueFieldMap.get(value).getText(), oscData);
        }
        return oscData;
    }

    @Override
    protected void mapValueString(Object key, String valueString, OSCData data) {
        // Empty text leaves that value unmapped in the OSCData rather than storing an empty value.
        if (!valueString.isEmpty()) {
            data.mapValue(key, new OSCAtomicValue(valueString));
        }
    }

    @Override
    public void fillFields(OSCData data) {
        oscAddress.setText(data.getOscAddress());
        for (Object value : valueFieldMap.keySet()) {
            TextField textField = valueFieldMap.get(value);
            textField.setText(getValueAsString(data, value));
        }
    }

    @Override
    public void edit(FeedBack<OSCData> feedBack) {
        OSCData oscData = computeOSCData();
        feedBack.setClientData(oscData);
    }

    @Override
    public void setTestMode(FeedBack<OSCData> feedBack) {
        // Starts at 1 because addValueFields placed the first value row there.
        int rowIdx = 1;
        for (Object value : valueFieldMap.keySet()) {
            setTestModeForField(value, rowIdx++, feedBack);
        }
    }

    private void setTestModeForField(Object propertyValue, int nodeRow, FeedBack<OSCData> feedBack) {
        Button test = new Button("Test");
        setTestableNodeColSpan(nodeRow, 1);
        // A test click saves the current, unconfirmed field contents into the feedback before
        // executing it for this row's value, so it also replaces any previously stored client
        // data.
        test.setOnAction(event -> {
            OSCData oscData = computeOSCData();
            feedBack.setClientData(oscData);
            feedBack.execute(propertyValue);
        });
        grid.add(test, 2, nodeRow);
    }
}
