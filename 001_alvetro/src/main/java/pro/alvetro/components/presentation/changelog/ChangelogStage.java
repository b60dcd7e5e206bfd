/*
 * A utility-style window owned by the main stage that shows a ChangelogPanel, so building it
 * starts the panel's background retrieval at once.
 */
package pro.alvetro.components.presentation.changelog;

import javafx.scene.Scene;
import javafx.stage.StageStyle;

import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;

public class ChangelogStage extends AlvetroStage {

    public ChangelogStage() {
        initStyle(StageStyle.UTILITY);
        initOwner(MainStageRepository.getInstance().getMainStage());
        setTitle("Changelog");

        setScene(new Scene(new ChangelogPanel()));
    }
}
