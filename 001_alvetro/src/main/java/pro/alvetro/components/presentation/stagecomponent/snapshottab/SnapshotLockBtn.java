/*
 * An 18-sized OnOffLed that shows a lock icon and mirrors a snapshot's locked flag: selection and
 * icon visibility are bound to it, so the view changes only through the model.
 */
package pro.alvetro.components.presentation.stagecomponent.snapshottab;

import java.util.Objects;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;

public class SnapshotLockBtn extends OnOffLed {

    /**
     * Loaded once for the class; a missing resource makes requireNonNull throw while the class
     * initialises.
     */
    private static final Image LOCK_IMG = new Image(Objects.requireNonNull(
            SnapshotLockBtn.class.getClassLoader().getResourceAsStream("images/lock_icon.png")));

    public SnapshotLockBtn(SnapshotFX snapshotFX) {
        super(18);

        removeStandardTextListener();
        ImageView imageView = new ImageView(LOCK_IMG);
        imageView.setPreserveRatio(true);
        imageView.setFitWidth(14);
        getChildren().add(imageView);
        setShowText(false);

        selectedProperty().bind(snapshotFX.lockedProperty());
        imageView.visibleProperty().bind(snapshotFX.lockedProperty());

        // Toggles the model rather than the bound selection, which JavaFX refuses to set while
        // bound.
        setOnMouseClicked(event -> {
            boolean locked = snapshotFX.isLocked();
            snapshotFX.setLocked(!locked);
        });
    }
}
