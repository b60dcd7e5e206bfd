/*
 * Combo box listing every clock range by its description. It writes the chosen range's code to the
 * clockRange property and mirrors that property back into the selection. Its opacity also signals
 * follow-range mode: with an internal, video or LTC sync source it stays fully opaque, and
 * otherwise it is dimmed to half while followRange is true.
 */
package pro.alvetro.directout.gui.prodigy.clock;

import java.util.Objects;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.SingleSelectionModel;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyClockRangeCmb extends DefaultComboBox<ProdigyData.ClockRange> {

    private PropertyFX clockRange;
    private PropertyFX followRange;

    @DefaultListenable
    private SimpleObjectProperty<Object> syncSource;


    public ProdigyClockRangeCmb(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {

        super.setup(virtualDeviceFX);

        this.setPrefSize(100d, 25d);
        this.getItems().setAll(ProdigyData.ClockRange.values());

        // The converter shows each range's description; fromString returns null, so no text maps
        // back to a range.
        this.setConverter(new StringConverter<ProdigyData.ClockRange>() {
            @Override
            public String toString(ProdigyData.ClockRange object) {
                return object.getDescription();
            }

            @Override
            public ProdigyData.ClockRange fromString(String string) {
                return null;
            }
        });
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {

        this.clockRange = virtualDeviceFX.getProperty("clockRange");
        this.followRange = virtualDeviceFX.getProperty("followRange");

        final PropertyFX syncSourceProperty = virtualDeviceFX.getStatusProperty("syncSource");
        this.syncSource = syncSourceProperty.valueProperty();

        // Writes the numeric code of the picked range, not the enum itself, into the clockRange
        // property.
        this.setOnAction(event -> {

            final ProdigyData.ClockRange selectedItem = this.getSelectionModel().getSelectedItem();
            final int code = selectedItem.getCode();
            this.clockRange.setValue(code);

        });

        this.wrap(virtualDeviceFX, (ComponentDomainElementFX) this.clockRange);
    }

    @Override
    public void updateStatus() {

        final Integer clockRangeCode = this.clockRange.getValue(Integer.class);
        final ProdigyData.ClockRange fromCode = ProdigyData.ClockRange.getFromCode(clockRangeCode);

        final SingleSelectionModel<ProdigyData.ClockRange> selectionModel = this.getSelectionModel();
        // A JavaFX ComboBox fires its action when its value changes, including through this select
        // call, so the handler above writes back the code that was just read.
        selectionModel.select(fromCode);

        final int syncSourceCode = (int) this.syncSource.get();
        final ProdigyData.SyncSource currentSyncSource = ProdigyData.SyncSource.getFromCode(syncSourceCode);

        // For these four sync sources the follow-range flag is not consulted and the box stays
        // fully opaque.
        if (Objects.equals(currentSyncSource, ProdigyData.SyncSource.INT_44_1)
                || Objects.equals(currentSyncSource, ProdigyData.SyncSource.INT_48)
                || Objects.equals(currentSyncSource, ProdigyData.SyncSource.VIDEO)
                || Objects.equals(currentSyncSource, ProdigyData.SyncSource.LTC)) {

            this.setOpacity(1d);
            return;
        }

        final Boolean isFollowRange = this.followRange.getValue(Boolean.class);
        // followRange must hold a non-null Boolean here, since it is unboxed in the conditional.
        this.setOpacity(isFollowRange ? 0.5d : 1d);
    }
}
