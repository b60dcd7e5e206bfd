package pro.alvetro.directout.device.prodigyMC.gui.controls.comboboxes;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * ComboBox для выбора порядкового номера входного канала устройства.
 */
public class ChannelInOrdinalCmb extends BasicComboBox {
    public ChannelInOrdinalCmb(VirtualDeviceFX virtualDeviceFX, String promptText) {
        super(virtualDeviceFX, promptText);
    }

    @Override
    protected void addItems() {
        // One list serves the control for its whole lifetime. The listener below refills it in
        // place, so setItems is called only once.
        ObservableList<String> labels = FXCollections.observableArrayList();
        // получение индекса выбранного в списке типа входных каналов
        PropertyFX selectedChannelType = virtualDeviceFX.getProperty("selectedChannelTypeIN");
        // A value of -1 means no input channel type is selected. Any other value is an index into
        // getChannelTypeInList().
        Integer channelTypeIndex = (Integer) selectedChannelType.getValue();
        if (channelTypeIndex == -1) {
            setDisable(true);
        } else {
            setDisable(false);
            // обход всех входных каналов данного типа
            for (ChannelInFX channelInFX : virtualDeviceFX.getChannelTypeInList().get(channelTypeIndex).getChannelInList()) {
                // добавление имени входного канала
                labels.add(channelInFX.getSystemLabel());
            }
        }
        // событие изменения выбранного в списке типа входных каналов
        ChangeListener selectedChannelTypeInChangeListener = (observable, oldValue, newValue) -> {
            // This must mirror the initial fill above: -1 disables the box, and otherwise the list
            // is rebuilt from the type at that index. Clearing first drops the labels of the
            // previous type.
            Integer value = (Integer) newValue;
            labels.clear();
            if (value == -1) {
                // блокирование списка при невыбранном типе входных каналов
                setDisable(true);
            } else {
                // разблокирование списка при выбранном типе входных каналов
                setDisable(false);
                // обход всех входных каналов данного типа
                for (ChannelInFX channelInFX : virtualDeviceFX.getChannelTypeInList().get(value).getChannelInList()) {
                    // добавление имени входного канала
                    labels.add(channelInFX.getSystemLabel());
                }
            }
        };
        // добавление метода прослушки события изменения выбранного в списке типа входных каналов
        selectedChannelType.valueProperty().addListener(selectedChannelTypeInChangeListener);
        setItems(labels);
    }

    /**
     * обработчик изменения выбранного пользователем порядкового номера входного канала.
     * присваивание выбранному пользователем значению порядкового номера.
     */

    public void assignOrdinalNumber() {
        // This stays -1 when nothing is selected or the label is not in the current type, and -1
        // is then written to ltcsource.
        int ordinalNumber = -1;
        // получение ссылки на свойство "системный индекс входного канала выбранного типа"
        PropertyFX ltcsource = virtualDeviceFX.getProperty("ltcsource");
        PropertyFX selectedChannelTypeIN = virtualDeviceFX.getProperty("selectedChannelTypeIN");
        // A channel type must be selected when this runs, because the value is used directly as a
        // list index.
        Integer typeInIndex = (Integer) selectedChannelTypeIN.getValue();
        // получение ключа (название из списка) выбранного входного канала
        String selectedLabel = getSelectionModel().getSelectedItem();
        // поиск порядкового номера выбранного входного канала
        for (ChannelInFX channelInFX : virtualDeviceFX.getChannelTypeInList().get(typeInIndex).getChannelInList()) {
            if (selectedLabel == null || selectedLabel.isEmpty()) break;
            if (channelInFX.getSystemLabel().equals(selectedLabel)) {
                ordinalNumber = channelInFX.getOrdinal();
                break;
            }
        }
        ltcsource.setValue(ordinalNumber);
    }
}
