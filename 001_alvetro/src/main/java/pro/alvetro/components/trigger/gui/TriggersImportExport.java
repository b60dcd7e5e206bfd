/*
 * Shows manager configurations in the shared import/export table by filling its name column. Each
 * row's cell shows a label with the manager's name and type, and a tooltip repeats the same text
 * so that long names stay readable.
 */
package pro.alvetro.components.trigger.gui;

import java.util.List;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;

import pro.alvetro.components.trigger.core.serialization.SerializationRunnable;
import pro.alvetro.components.trigger.core.serialization.configs.ManagerConfiguration;

public class TriggersImportExport extends ImportExportManagerPane<ManagerConfiguration> {
    public TriggersImportExport(List<ManagerConfiguration> configurations, SerializationRunnable<ManagerConfiguration> action) {
        super(configurations, action);
    }

    @Override
    protected void setup() {
        // The cell value is a Label, not a String, so that a tooltip can be attached. A manager
        // named "Lights" of type "MIDI" is shown as "Lights ( MIDI )".
        nameCol.setCellValueFactory(cellData -> {
            ManagerConfiguration value = cellData.getValue();
            String name = value.getManagerName() + " ( " + value.getManagerType() + " )";
            Label label = new Label(name);
            label.setTooltip(new Tooltip(name));
            return new SimpleObjectProperty<>(label);
        });
    }
}
