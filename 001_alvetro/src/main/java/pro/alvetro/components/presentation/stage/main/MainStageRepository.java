/*
 * Keeps one shared registry of open MainStage instances, tracks which one is the main stage, and
 * toggles the debug labels on all of them.
 */
package pro.alvetro.components.presentation.stage.main;

import javafx.collections.FXCollections;
import javafx.collections.ObservableSet;

public class MainStageRepository {

    private static final MainStageRepository instance = new MainStageRepository();

    public static MainStageRepository getInstance() {
        return instance;
    }

    private MainStageRepository() {
    }

    private final ObservableSet<MainStage> set = FXCollections.observableSet();
    private final ObservableSet<MainStage> setUnmodifiable = FXCollections.unmodifiableObservableSet(set);

    void addStage(MainStage stage) {
        set.add(stage);
    }

    void removeStage(MainStage stage) {
        set.remove(stage);
    }

    private MainStage mainStage = null;

    /**
     * Also adds the stage, so a stage that was hidden and later regains focus is registered again.
     */
    void setMainStage(MainStage stage) {
        set.add(stage);
        mainStage = stage;
    }

    public ObservableSet<MainStage> getStagesUnmodifiable() {
        return setUnmodifiable;
    }

    /**
     * When no stage has been focused yet, falls back to the first stage the set's iterator yields,
     * so at least one stage must be registered.
     */
    public MainStage getMainStage() {
        return mainStage != null ? mainStage : set.iterator().next();
    }

    private boolean showDebugInfo = false;

    public boolean isShowDebugInfo() {
        return showDebugInfo;
    }

    /**
     * Flips the flag and applies it to the two debug labels of every registered stage.
     */
    public void toggleDebugLabels() {
        showDebugInfo = !showDebugInfo;
        for (MainStage mainStage : set) {
            mainStage.getRoot().getLeftLabel().setVisible(showDebugInfo);
            mainStage.getRoot().getRightLabel().setVisible(showDebugInfo);
        }
    }

}
