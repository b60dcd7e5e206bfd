package pro.alvetro.domain.FX.modelFX.window;

import java.util.Arrays;
import java.util.Objects;

/**
 * Key of a cached stage: the stage type, the parent's ordinal and the element's own ordinals.
 * Two references with equal parts are equal, so they share one stage.
 */
public class WindowReference {

    private final StageType stageType;
    private final int parentOrdinal;
    private final int[] ordinals;

    public WindowReference(StageType stageType, int parentOrdinal, int[] ordinals) {
        this.stageType = stageType;
        this.parentOrdinal = parentOrdinal;
        this.ordinals = ordinals;
    }

    public StageType getStageType() {
        return stageType;
    }

    public int getParentOrdinal() {
        return parentOrdinal;
    }

    public int[] getOrdinals() {
        return ordinals;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof WindowReference other)) return false;
        return stageType == other.stageType
                && parentOrdinal == other.parentOrdinal
                && Arrays.equals(ordinals, other.ordinals);
    }

    @Override
    public int hashCode() {
        return Objects.hash(stageType, parentOrdinal, Arrays.hashCode(ordinals));
    }

}
