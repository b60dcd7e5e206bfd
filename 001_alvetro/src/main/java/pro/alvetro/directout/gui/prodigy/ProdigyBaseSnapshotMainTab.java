/*
 * Extends the shared snapshot table tab for one device. Rows whose snapshot is not compliant are
 * drawn at half opacity. Two orange labels, placed before the standard buttons, show when the
 * current snapshot is at the first or second table position and the matching GPI recall property
 * is set. The labels depend on the snapshot service's current snapshot, its index in the table and
 * the device properties "recallSnapshot1" and "recallSnapshot2". Conforming snapshots is handed to
 * a popup helper obtained for this device.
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

import pro.alvetro.components.presentation.stagecomponent.snapshottab.SnapshotMainTab;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.gui.prodigy.snapshot.ProdigyCompliantSnapshotHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotService;

public class ProdigyBaseSnapshotMainTab extends SnapshotMainTab {

    private final VirtualDeviceFX virtualDeviceFX;
    private ReadOnlyObjectWrapper<SnapshotFX> currentSnapshot;

    public ProdigyBaseSnapshotMainTab(ProdigyHome home) {
        // The row factory runs once per table row. Val.flatMap follows the row's current item, so
        // the binding tracks whichever snapshot the row is reused for. An empty row yields an
        // empty Val, which BooleanBinding.booleanExpression reads as false.
        super(home, tableRow -> {
            BooleanExpression compliantBinding = BooleanBinding.booleanExpression(Val.flatMap(
                    tableRow.itemProperty(),
                    snapshotFX -> snapshotFX.compliantProperty().not()));
            // Maps the flag to opacity. A non-compliant snapshot gives true and so 0.5; a
            // compliant snapshot or an empty row gives 1.0.
            tableRow.opacityProperty().bind(EasyBind.map(
                    compliantBinding,
                    disabled -> disabled ? 0.5 : 1.));
        });
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        snapshotInfoSpillable.set(true);

        Label gpi1Label = new Label("Recall snapshot #1\nwith GPI: ACTIVE");
        gpi1Label.setTextFill(Color.ORANGE);
        gpi1Label.setTextAlignment(TextAlignment.CENTER);
        gpi1Label.setVisible(false);
        gpi1Label.setManaged(true);
        Label gpi2Label = new Label("Recall snapshot #2\nwith GPI: ACTIVE");
        gpi2Label.setTextFill(Color.ORANGE);
        gpi2Label.setTextAlignment(TextAlignment.CENTER);
        gpi2Label.setVisible(false);
        // Both labels sit in the same StackPane cell and overlap. They can never be visible
        // together, because one needs table position 0 and the other position 1.
        StackPane gpiLabelsPane = new StackPane(gpi1Label, gpi2Label);
        GUIHelper.setPrefHeight(gpiLabelsPane, 35);
        // Index 0 puts the label pane in front of the standard buttons already in the bar.
        stdButtons.getChildren().add(0, gpiLabelsPane);

        PropertyFX recallSnapshot1Property = virtualDeviceFX.getProperty("recallSnapshot1");
        PropertyFX recallSnapshot2Property = virtualDeviceFX.getProperty("recallSnapshot2");
        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        //Each label is visible while the first (resp. second) snapshot of the table is the current one
        //and its GPI recall trigger is set (not -1).
        gpi1Label.visibleProperty().bind(Bindings.createBooleanBinding(
                () -> {
                    SnapshotFX snapshotFX = snapshotService
                            .getCurrentSnapshot();
                    if (Objects.isNull(snapshotFX)) return false;
                    int snapPos = getSnapshotTableView().getItems().indexOf(snapshotFX);
                    // indexOf gives -1 when the current snapshot is not among the table's items,
                    // and that hides the label.
                    if (snapPos < 0) return false;
                    Integer trigger = recallSnapshot1Property
                            .getValue(Integer.class);
                    // Example: if the current snapshot is at index 0 and the trigger is 3, the
                    // label is visible. A trigger of -1, or any index other than 0, hides it.
                    return (snapPos == 0) && (trigger != -1);
                },
                snapshotService.currentSnapshotProperty(),
                recallSnapshot1Property.valueProperty()
        ));

        // Same rule as the first label, but for table position 1 and recallSnapshot2.
        gpi2Label.visibleProperty().bind(Bindings.createBooleanBinding(
                () -> {
                    SnapshotFX snapshotFX = snapshotService
                            .getCurrentSnapshot();
                    if (Objects.isNull(snapshotFX)) return false;
                    int snapPos = getSnapshotTableView().getItems().indexOf(snapshotFX);
                    if (snapPos < 0) return false;
                    Integer trigger = recallSnapshot2Property
                            .getValue(Integer.class);
                    return (snapPos == 1) && (trigger != -1);
                },
                snapshotService.currentSnapshotProperty(),
                recallSnapshot2Property.valueProperty()
        ));

    }

    /**
     * Opens the popup to conform the given snapshots.
     *
     * @param snapshotsFX List of Snapshots to be conformed
     */
    @Override
    protected void conform(List<SnapshotFX> snapshotsFX) {
        // The helper is looked up for this tab's device, and the given list is passed to its popup
        // unchanged.
        ProdigyCompliantSnapshotHelper.getInstance(this.virtualDeviceFX).showPopup(snapshotsFX);
    }



}
