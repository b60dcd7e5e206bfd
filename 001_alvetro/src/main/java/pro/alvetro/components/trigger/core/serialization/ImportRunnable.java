/*
 * Marks import tasks; adds nothing to SerializationRunnable beyond the type.
 */
package pro.alvetro.components.trigger.core.serialization;

import javafx.scene.Scene;

public abstract class ImportRunnable<T> extends SerializationRunnable<T> {
    public ImportRunnable(Scene anchor) {
        super(anchor);
    }
}
