/*
 * Adapts the generic import/export pane to feedback configurations by filling its name column with
 * a label for each configuration. The constructor passes the configurations and the serialization
 * action to the parent pane, and setup overrides the parent's hook for defining cells.
 */
package pro.alvetro.components.feedback.gui;

import java.util.List;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;

import pro.alvetro.components.feedback.core.serialization.FeedBackManagerConfiguration;
import pro.alvetro.components.trigger.core.serialization.SerializationRunnable;
import pro.alvetro.components.trigger.gui.ImportExportManagerPane;

public class FeedBacksImportExport extends ImportExportManagerPane<FeedBackManagerConfiguration> {

    public FeedBacksImportExport(List<FeedBackManagerConfiguration> configurations,
                                 SerializationRunnable<FeedBackManagerConfiguration> action) {
        super(configurations, action);
    }

    @Override
    protected void setup() {
        nameCol.setCellValueFactory(param -> {
            FeedBackManagerConfiguration value = param.getValue();
            String name;
            try {
                name = value.getName();
            } catch (Exception e) {
                name = value.getName() + " ( Invalid " + value.getDeviceType() + " )";
            }
            // The tooltip repeats the label text, so a name cut off by the column width can still
            // be read in full.
            Label label = new Label(name);
            label.setTooltip(new Tooltip(name));

            return new SimpleObjectProperty<>(label);
        });
    }
}
