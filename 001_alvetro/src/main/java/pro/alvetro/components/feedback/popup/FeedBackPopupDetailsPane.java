/*
 * Edit pane for a popup feedback. For each value the preset describes, it shows a titled text area
 * and fills it from defaults built from the preset's descriptions. On create or edit it copies the
 * non-empty texts into its PopupData, which becomes the client data of a new or existing
 * FeedBackPopup. The window resizes to its scene whenever a value pane changes height.
 */
package pro.alvetro.components.feedback.popup;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.fxml.FXML;
import javafx.scene.control.TextArea;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.feedback.core.FeedBack;
import pro.alvetro.components.feedback.gui.details.FeedBackDetailsPane;
import pro.alvetro.components.feedback.popup.core.FeedBackPopup;
import pro.alvetro.components.feedback.popup.core.PopupData;
import pro.alvetro.components.feedback.popup.core.PopupValue;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackPreset;

public class FeedBackPopupDetailsPane extends FeedBackDetailsPane<PopupData> {

    @FXML
    protected VBox vbox;

    /**
     * Assigned after the superclass constructor returns, then filled with defaults before the text
     * areas are populated.
     */
    protected final PopupData popupData;

    /**
     * Both maps are keyed by the preset's property value, not by its description text.
     */
    protected Map<Object, TitledPane> valuePaneMap;

    protected Map<Object, TextArea> valueTextAreaMap;

    public FeedBackPopupDetailsPane(FeedbackPreset preset, VirtualDeviceFX virtualDeviceFX) {
        super(preset, virtualDeviceFX, "feedback_popup_basic_layout.fxml");
        this.popupData = new PopupData();
        setDefaults();
        // Relies on addValueFields having already filled valueTextAreaMap before this loop runs.
        for (Object value : valueTextAreaMap.keySet()) {
            TextArea textArea = valueTextAreaMap.get(value);
            PopupValue text = popupData.getValue(value);
            textArea.setText(text.getStringRepresentation());
        }
        setHeightListener(valuePaneMap.values());
    }

    protected void setDefaults() {
        Map<Object, PopupValue> defaults = new HashMap<>();
        Map<String, Object> feedbackValueDescription = preset.getPropertyValueDescription();
        for (String valueDescription : feedbackValueDescription.keySet()) {
            Object value = feedbackValueDescription.get(valueDescription);
            // With feedback description "Door" and value description "Open", the default message
            // is "Door: Open".
            defaults.put(value, new PopupValue(preset.getFeedbackDescription() + ": " + valueDescription));
        }
        popupData.setDefaultMap(defaults);
    }

    private void setHeightListener(Collection<TitledPane> panes) {
        // The pane must be in a shown window when a height changes, because getScene and getWindow
        // are called at that moment.
        ChangeListener<Number> heightListener = (observable, oldValue, newValue) ->
                getScene().getWindow().sizeToScene();
        for (TitledPane pane : panes)
            pane.heightProperty().addListener(heightListener);
    }

    @Override
    protected void addValueFields() {
        valuePaneMap = new HashMap<>();
        valueTextAreaMap = new HashMap<>();
        Map<String, Object> feedbackValueDescription = preset.getPropertyValueDescription();
        for (String valueDescription : feedbackValueDescription.keySet()) {
            Object value = feedbackValueDescription.get(valueDescription);
            TextArea textArea = new TextArea();
            TitledPane titledPane = new TitledPane(valueDescription, textArea);
            titledPane.setExpanded(true);
            // Equal minimum, maximum and preferred heights fix each pane at 75 pixels.
            titledPane.setMaxHeight(75);
            titledPane.setMinHeight(75);
            titledPane.setPrefHeight(75);
            vbox.getChildren().add(titledPane);
            valuePaneMap.put(value, titledPane);
            valueTextAreaMap.put(value, textArea);
        }
    }

    @Override
    public void fillFields(PopupData data) {
        // Only keys that have a text area are shown; other entries in data are ignored.
        for (Object value : valueTextAreaMap.keySet()) {
            String valueAsString = data.getValue(value).getStringRepresentation();
            valueTextAreaMap.get(value).setText(valueAsString);
        }
    }

    private void mapPopupData() {
        for (Object value : valueTextAreaMap.keySet()) {
            mapValueString(value, valueTextAreaMap.get(value).getText(), popupData);
        }
    }

    @Override
    public FeedBackPopup create(String name, String managerDescription) {
        // The text areas are read only here, so edits become part of popupData just before it is
        // handed over.
        mapPopupData();
        FeedBackPopup popup = new FeedBackPopup(name, managerDescription, "POPUP", popupData, virtualDeviceFX);
        popup.setDescription(preset.getFeedbackDescription());
        return popup;
    }

    @Override
    public void edit(FeedBack<PopupData> feedBack) {
        mapPopupData();
        // The pane's own popupData object is handed over, so later mapping from this pane also
        // changes that feedback's data.
        feedBack.setClientData(popupData);
    }

    @Override
    protected void mapValueString(Object key, String valueString, PopupData data) {
        // An empty area maps nothing, so the key keeps whatever popupData already held for it.
        if (!valueString.isEmpty()) {
            data.mapValue(key, new PopupValue(valueString));
        }
    }

    @Override
    public void setTestMode(FeedBack<PopupData> feedBack) {
        // nothing to do here
    }
}
