/*
 * Opens a fixed-size window owned by the main stage, holding a MeasurementManagersPanel created
 * with a null plot and styled with the current stylesheet.
 */
package pro.alvetro.components.presentation.stagecomponent.managers;

import javafx.scene.Scene;

import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;

public class MeasurementManagersStage extends AlvetroStage {

    public MeasurementManagersStage() {
        setTitle("Alvetro Measurement Managers");

        Scene scene = new Scene(new MeasurementManagersPanel(null));
        setScene(scene);
        setResizable(false);
        initOwner(MainStageRepository.getInstance().getMainStage());
        scene.getStylesheets().add(getCurrentStylesheet());
    }
}
