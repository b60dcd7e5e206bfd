/*
 * A cell value factory that reads the device's "url" status property. It shows an empty string
 * when that property is absent, and otherwise "URL: " followed by its value, for example "URL: x"
 * for the value x.
 */
package pro.alvetro.components.presentation.deviceassignment.util;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class URLCellValueFactory implements Callback<
        TableColumn.CellDataFeatures<VirtualDeviceFX, String>, ObservableValue<String>> {

    @Override
    public ObservableValue<String> call(TableColumn.CellDataFeatures<VirtualDeviceFX, String> param) {
        VirtualDeviceFX virtualDeviceFX = param.getValue();
        PropertyFX urlProperty = virtualDeviceFX.getStatusProperty("url");
        String url = "";
        if (urlProperty != null) {
            // String concatenation turns a null value into "URL: null" rather than throwing.
            url += "URL: " + urlProperty.getValue();
        }
        return new SimpleStringProperty(url);
    }
}
