package pro.alvetro.domain.FX.modelFX.window;

import javafx.beans.property.BooleanProperty;
import javafx.stage.Stage;

/**
 * A stage that can be expanded to fill its screen. A stored window keeps the expanded state as
 * maximized.
 */
public interface ExpandableStage<T extends Stage> {

    /**
     * The stage itself, typed as the implementing class.
     */
    T toStage();

    BooleanProperty expandedProperty();

    boolean isExpanded();
}
