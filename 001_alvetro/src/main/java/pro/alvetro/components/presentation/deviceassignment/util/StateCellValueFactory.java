/*
 * A cell value factory that shows "CONNECTED" when ControllerUtils.isAlive reports the device
 * identifier alive, and "ERROR" otherwise. The check runs only when the table requests the value,
 * so the text does not change on its own.
 */
package pro.alvetro.components.presentation.deviceassignment.util;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ControllerUtils;

public class StateCellValueFactory implements Callback<
        TableColumn.CellDataFeatures<VirtualDeviceFX, String>, ObservableValue<String>> {

    @Override
    public ObservableValue<String> call(final TableColumn.CellDataFeatures<VirtualDeviceFX, String> param) {
        final VirtualDeviceFX value = param.getValue();
        final boolean alive = ControllerUtils.isAlive(value.getIdentifier());
        if (alive) {
            return new SimpleStringProperty("CONNECTED");
        }
        return new SimpleStringProperty("ERROR");
    }
}
