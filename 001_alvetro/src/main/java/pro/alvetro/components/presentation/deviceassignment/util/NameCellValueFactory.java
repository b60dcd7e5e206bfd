/*
 * A cell value factory that shows a VirtualDeviceFX's name. The name is copied into a new
 * property, so a later rename reaches the cell only when the table asks for the value again.
 */
package pro.alvetro.components.presentation.deviceassignment.util;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class NameCellValueFactory implements Callback<
        TableColumn.CellDataFeatures<VirtualDeviceFX, String>, ObservableValue<String>> {

    @Override
    public ObservableValue<String> call(final TableColumn.CellDataFeatures<VirtualDeviceFX, String> param) {
        final VirtualDeviceFX virtualDeviceFX = param.getValue();
        final String name = virtualDeviceFX.getName();
        return new SimpleStringProperty(name);
    }
}
