/*
 * A snapshot tab that dims non-compliant snapshots and shows GPI recall notices. Each table row's
 * opacity follows the compliance of the snapshot the row shows. Two overlaid orange labels, placed
 * first in the standard button bar, become visible when the current snapshot is in the first or
 * second table position and its matching recall property is not -1. Conforming snapshots is handed
 * to the compliance helper's popup.
 */
package pro.alvetro.directout.gui.prodigy;

import com.tobiasdiez.easybind.EasyBind;

import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.BooleanExpression;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;

import org.reactfx.value.Val;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.SnapshotMainTab;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.gui.generic.snapshot.ASMCompliantSnapshotHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotService;

public class ProdigyBaseSnapshotMainTab extends SnapshotMainTab {

    private final VirtualDeviceFX virtualDeviceFX;
    private ReadOnlyObjectWrapper<SnapshotFX> currentSnapshot;

    public ProdigyBaseSnapshotMainTab(final DeviceHome home) {
        super(home, tableRow -> {
            // Val.flatMap follows the row's item, so the binding updates when a row is reused for
            // another snapshot. A null value, as for an empty row, reads as false and leaves the
            // row fully opaque.
            BooleanExpression compliantBinding = BooleanBinding.booleanExpression(
                    Val.flatMap(
                            tableRow.itemProperty(),
                            snapshotFX -> snapshotFX.compliantProperty().not())
            );
            tableRow
                    .opacityProperty()
                    .bind(EasyBind.map(compliantBinding, disabled -> disabled ? 0.5d : 1.0d));
        });
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        snapshotInfoSpillable.set(true);

        final Label gpi1Label = new Label("Recall snapshot #1\nwith GPI: ACTIVE");
        gpi1Label.setTextFill(Color.ORANGE);
        gpi1Label.setTextAlignment(TextAlignment.CENTER);
        gpi1Label.setVisible(false);
        gpi1Label.setManaged(true);

        final Label gpi2Label = new Label("Recall snapshot #2\nwith GPI: ACTIVE");
        gpi2Label.setTextFill(Color.ORANGE);
        gpi2Label.setTextAlignment(TextAlignment.CENTER);
        gpi2Label.setVisible(false);

        // Both labels share one cell of the stack pane. Their rules need table positions 0 and 1,
        // which exclude each other, so at most one label is visible at a time.
        StackPane gpiLabelsPane = new StackPane(gpi1Label, gpi2Label);
        GUIHelper.setPrefHeight(gpiLabelsPane, 35d);

        // Index 0 puts the notice area before the existing standard buttons.
        stdButtons.getChildren().add(0, gpiLabelsPane);

        PropertyFX recallSnapshot1Property = virtualDeviceFX.getProperty("recallSnapshot1");
        PropertyFX recallSnapshot2Property = virtualDeviceFX.getProperty("recallSnapshot2");
        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();

        gpi1Label
                .visibleProperty()
                .bind(Bindings.createBooleanBinding(() -> {
                    SnapshotFX snapshotFX = snapshotService.getCurrentSnapshot();
                    if (Objects.isNull(snapshotFX))
                        return false;
                    int snapPos = getSnapshotTableView().getItems().indexOf(snapshotFX);
                    if (snapPos < 0)
                        return false;
                    Integer trigger = recallSnapshot1Property.getValue(Integer.class);
                    return snapPos == 0 && trigger != -1;
                }, snapshotService.currentSnapshotProperty(), recallSnapshot1Property.valueProperty()));

        gpi2Label
                .visibleProperty()
                .bind(Bindings.createBooleanBinding(() -> {
                    SnapshotFX snapshotFX = snapshotService.getCurrentSnapshot();
                    if (Objects.isNull(snapshotFX))
                        return false;
                    int snapPos = getSnapshotTableView().getItems().indexOf(snapshotFX);
                    if (snapPos < 0)
                        return false;
                    Integer trigger = recallSnapshot2Property.getValue(Integer.class);
                    return snapPos == 1 && trigger != -1;
                }, snapshotService.currentSnapshotProperty(), recallSnapshot2Property.valueProperty()));
    }

    /**
     * Passes the given snapshots to the device's compliance helper, which shows a popup for them.
     */
    protected void conform(final List<SnapshotFX> snapshotsFX) {
        ASMCompliantSnapshotHelper.getInstance(virtualDeviceFX).showPopup(snapshotsFX);
    }


}
