package pro.alvetro.directout.device.prodigyMC.gui.controls.comboboxes;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * ComboBox для выбора типа входного канала.
 */
public class ChannelTypeInCmb extends BasicComboBox {
    public ChannelTypeInCmb(VirtualDeviceFX virtualDeviceFX, String promptText) {
        super(virtualDeviceFX, promptText);
    }

    @Override
    protected void addItems() {
        ObservableList<String> names = FXCollections.observableArrayList();
        // добавление имен типов входных каналов
        for (ChannelTypeInFX channelTypeInFX : virtualDeviceFX.getChannelTypeInList()) {
            // Items follow the order of getChannelTypeInList(), so an item's position is the index
            // stored in selectedChannelTypeIN.
            names.add(channelTypeInFX.getName());
        }
        setItems(names);
        // событие выбора типа
        ChangeListener<String> itemSelectedListener = (observable, oldValue, newValue) -> {
            // получение свойства selectedChannelTypeIN
            PropertyFX selectedChannelType = virtualDeviceFX.getProperty("selectedChannelTypeIN");
            // A cleared selection, null or empty, stores -1, which makes ChannelInOrdinalCmb
            // disable itself.
            if (newValue != null && !newValue.isEmpty()) {
                // поиск индекса выбранного типа во всем списке доступных типов
                for (int i = 0; i < virtualDeviceFX.getChannelTypeInList().size(); i++) {
                    ChannelTypeInFX channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(i);
                    String name = channelTypeInFX.getName();
                    // The loop does not stop on a match, so with duplicate names the last matching
                    // index wins.
                    if (name.equals(newValue)) {
                        // присваивание индекса выбранному типу входных каналов
                        selectedChannelType.setValue(i);
                    }
                }
            } else {
                selectedChannelType.setValue(-1);
            }
        };
        // добавление обработчика события выбора пользователем типа входных каналов
        getSelectionModel().selectedItemProperty().addListener(itemSelectedListener);
    }
}
