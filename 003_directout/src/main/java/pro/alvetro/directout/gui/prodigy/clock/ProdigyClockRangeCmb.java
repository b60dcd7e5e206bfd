/*
 * Offers every ClockRange as a combo box choice and writes the chosen range code into the device's
 * clockRange property. updateStatus mirrors that property back into the selection. It also sets
 * opacity: full for sync sources INT_44_1, INT_48, VIDEO and LTC, and otherwise 0.5 whenever
 * followRange is true. linkToProperties resolves the properties and installs the action handler,
 * so it must run before updateStatus.
 */
package pro.alvetro.directout.gui.prodigy.clock;

import java.util.Objects;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.SingleSelectionModel;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyClockRangeCmb extends DefaultComboBox<ASMData.ClockRange> {

    private PropertyFX clockRange;
    private PropertyFX followRange;

    /**
     * Live value of the syncSource status property; updateStatus casts it to int, so it must hold
     * an Integer.
     */
    @DefaultListenable
    private SimpleObjectProperty<Object> syncSource;

    public ProdigyClockRangeCmb(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setPrefSize(100.0, 25.0);
        // The display text of each item comes from the converter below, which returns the enum
        // description.
        getItems().setAll(ASMData.ClockRange.values());
        setConverter(new StringConverter<ASMData.ClockRange>() {
            @Override
            public String toString(ASMData.ClockRange object) {
                return object.getDescription();
            }

            @Override
            public ASMData.ClockRange fromString(String string) {
                return null;
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        clockRange = virtualDeviceFX.getProperty("clockRange");
        followRange = virtualDeviceFX.getProperty("followRange");

        PropertyFX syncSourceProperty = virtualDeviceFX.getStatusProperty("syncSource");
        syncSource = syncSourceProperty.valueProperty();

        // JavaFX fires onAction on every value change, including ones made by select in
        // updateStatus, and each time the chosen range's code is sent to the device property.
        setOnAction(event -> {
            ASMData.ClockRange selectedItem = getSelectionModel().getSelectedItem();
            int code = selectedItem.getCode();
            clockRange.setValue(code);
        });

        wrap(virtualDeviceFX, clockRange);
    }

    public void updateStatus() {
        Integer clockRangeCode = clockRange.getValue(Integer.class);
        ASMData.ClockRange fromCode = ASMData.ClockRange.getFromCode(clockRangeCode);
        SingleSelectionModel<ASMData.ClockRange> selectionModel = getSelectionModel();
        selectionModel.select(fromCode);

        // A null or non-Integer sync source throws here, before the opacity is set.
        int syncSourceCode = (int) syncSource.get();
        ProdigyData.SyncSource currentSyncSource = ProdigyData.SyncSource.getFromCode(syncSourceCode);

        // For these four sources the combo is always shown at full opacity, whatever followRange
        // holds.
        if(
                Objects.equals(currentSyncSource, ProdigyData.SyncSource.INT_44_1) ||
                Objects.equals(currentSyncSource, ProdigyData.SyncSource.INT_48) ||
                Objects.equals(currentSyncSource, ProdigyData.SyncSource.VIDEO) ||
                Objects.equals(currentSyncSource, ProdigyData.SyncSource.LTC)
        ) {
            setOpacity(1.0);
        } else {
            // Dimmed only when followRange is true; a null followRange throws on unboxing.
            Boolean isFollowRange = followRange.getValue(Boolean.class);
            setOpacity(isFollowRange ? 0.5 : 1.0);
        }
    }
}
