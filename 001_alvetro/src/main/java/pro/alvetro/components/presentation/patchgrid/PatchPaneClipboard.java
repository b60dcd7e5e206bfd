package pro.alvetro.components.presentation.patchgrid;

import java.util.List;
import java.util.Objects;

/**
 * This class is used to track
 * {@link PatchGrid PatchGrid clipboard}
 */
public class PatchPaneClipboard {

    /**
     * Null until labels are first stored. The list is kept as given, not copied.
     */
    private List<String> labels;

    private PatchPaneClipboard() {
        // empty on purpose
    }

    public void storeLabels(List<String> labels) {
        this.labels = labels;
    }

    public List<String> getLabels() {
        return labels;
    }

    /**
     * Null and an empty list both count as empty.
     */
    public boolean isEmpty() {
        return Objects.isNull(labels) || labels.isEmpty();
    }

    public void clear() {
        if (labels != null) {
            // Empties the stored list object itself, so the list passed to storeLabels is emptied
            // too.
            labels.clear();
        }
        labels = null;
    }

    // Singleton: PatchGrid Clipboard is unique (application scope)

    private static final PatchPaneClipboard instance = new PatchPaneClipboard();
    public static PatchPaneClipboard getInstance() {
        return instance;
    }
}
