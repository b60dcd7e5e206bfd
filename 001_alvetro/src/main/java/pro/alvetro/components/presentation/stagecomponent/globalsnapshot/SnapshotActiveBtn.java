/*
 * LED-style button showing whether one snapshot is active within a global snapshot. Its lit state
 * is bound to the given observable, and a click writes the toggled value back through the global
 * snapshot.
 */
package pro.alvetro.components.presentation.stagecomponent.globalsnapshot;

import javafx.beans.value.ObservableBooleanValue;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.domain.FX.modelFX.GlobalSnapshotFX;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.utils.ColorManager;

public class SnapshotActiveBtn extends OnOffLed {
    public SnapshotActiveBtn(GlobalSnapshotFX globalSnapshotFX, SnapshotFX snapshotFX, ObservableBooleanValue activeProperty) {
        super(18d);

        removeStandardTextListener();

        setShowText(false);

        setWithGradientFill(ColorManager.snapshotActiveGreen);

        // Bound one way, so the display changes only when the model does.
        selectedProperty().bind(activeProperty);

        setOnMouseClicked(event -> {
            //toggle active
            boolean active = !globalSnapshotFX.isActive(snapshotFX);

            // Any other button or modifier combination toggles just this snapshot.
            if (event.getButton().equals(MouseButton.PRIMARY) && event.isAltDown()) {
                for (SnapshotFX snapshot : globalSnapshotFX.getSnapshots()) {
                    globalSnapshotFX.setActive(snapshot, active);
                }
            } else {
                globalSnapshotFX.setActive(snapshotFX, active);
            }
        });
    }



}
