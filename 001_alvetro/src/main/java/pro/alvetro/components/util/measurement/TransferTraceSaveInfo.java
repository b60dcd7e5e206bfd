/*
 * Extends TraceSaveInfo with one extra mutable boolean, coherenceWeighted, set through the
 * constructor and exposed by its getter and setter.
 */
package pro.alvetro.components.util.measurement;

import javafx.scene.paint.Color;

public class TransferTraceSaveInfo extends TraceSaveInfo {
    private boolean coherenceWeighted;

    public TransferTraceSaveInfo(String saveName, Color color, boolean coherenceWeighted) {
        super(saveName, color);
        this.coherenceWeighted = coherenceWeighted;
    }

    public boolean isCoherenceWeighted() {
        return coherenceWeighted;
    }

    public void setCoherenceWeighted(boolean coherenceWeighted) {
        this.coherenceWeighted = coherenceWeighted;
    }
}
