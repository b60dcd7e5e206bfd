/*
 * A cell value factory that shows a VirtualDeviceFX's project identifier. Bindings.concat over the
 * observable gives a string expression that follows it, so the cell updates whenever the
 * identifier changes.
 */
package pro.alvetro.components.presentation.deviceassignment.util;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class IdentifierCellValueFactory implements Callback<
        TableColumn.CellDataFeatures<VirtualDeviceFX, String>, ObservableValue<String>> {

    @Override
    public ObservableValue<String> call(TableColumn.CellDataFeatures<VirtualDeviceFX, String> param) {
        VirtualDeviceFX virtualDeviceFX = param.getValue();
        return Bindings.concat(virtualDeviceFX.projectIdentifierObservable());
    }
}
