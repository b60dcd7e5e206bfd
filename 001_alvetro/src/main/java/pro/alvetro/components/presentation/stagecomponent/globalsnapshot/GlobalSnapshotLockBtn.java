/*
 * Small LED-style toggle that shows a lock icon and mirrors a global snapshot's locked flag. Its
 * selected state is bound one way from the model, and clicking flips the model flag, which then
 * flows back.
 */
package pro.alvetro.components.presentation.stagecomponent.globalsnapshot;

import java.util.Objects;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.domain.FX.modelFX.GlobalSnapshotFX;

public class GlobalSnapshotLockBtn extends OnOffLed {
    /**
     * Loaded once for the class; if the resource is absent, requireNonNull throws during class
     * initialization.
     */
    private static final Image LOCK_IMG = new Image(Objects.requireNonNull(GlobalSnapshotLockBtn.class.getClassLoader().getResourceAsStream("images/lock_icon.png")));

    public GlobalSnapshotLockBtn(GlobalSnapshotFX snapshotFX) {
        super(18d);

        removeStandardTextListener();

        ImageView imageView = new ImageView(LOCK_IMG);
        imageView.setPreserveRatio(true);
        // Width 14 keeps the icon inside the 18-unit LED.
        imageView.setFitWidth(14);

        getChildren().add(imageView);

        setShowText(false);

        // Because selected is bound, the click handler must change the model rather than the
        // button.
        selectedProperty().bind(snapshotFX.lockedProperty());

        imageView.visibleProperty().bind(snapshotFX.lockedProperty());

        setOnMouseClicked(event -> {
            boolean locked = snapshotFX.isLocked();
            snapshotFX.setLocked(!locked);
        });
    }

}
