/*
 * Shows a pop-over for one output key of a patch grid that names the input values patched to it.
 * The key is fixed at construction. Each show call builds a new PopOver, titles it with a
 * localized output label plus the key's header and system header, and collects the key's values
 * from the patch service by reference. Exactly one value gives a single "current source" line; any
 * other count, zero included, gives a sorted grid of names in columns of 25. Like the input
 * pop-over, it hides on the next mouse release on the text's container.
 */
package pro.alvetro.components.presentation.patchgrid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.text.Text;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.SrcDestListPopOver;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;

public class ShowOutputPopOver<K, V> {
    private final K key;
    private final PatchPane<K,V> patchPane;
    private final PatchPaneLabelManager<K,V> labelFactory;

    ShowOutputPopOver(final PatchPane<K, V> patchPane, final K key) {
        this.key=key;
        this.patchPane = patchPane;
        labelFactory = patchPane.getPatchPaneLabelManager();
    }

    public void show(DrawableText drawableText) {
        // A fresh pop-over is built on every call and no reference to it is kept, so only the
        // mouse-release filter can hide it.
        final PopOver popOver = new SrcDestListPopOver();
        final MultiBundle componentsBundle = ComponentsBundle.getAllBundlesAbove();

        final String headerContent = componentsBundle.getString("output_std_form") + " " + labelFactory.getKeyToHeader().apply(key).get() + " (" +labelFactory.getKeyToSystemHeader().apply(key).get() + ")";
        popOver.setTitle(headerContent);
        Set<V> assigned = new HashSet<>();
        // Matches on the key by reference, and the set keeps each value only once even if several
        // pairs repeat it.
        patchPane.getInternalPatchService().getPatches().keySet().stream().filter(pair -> pair.getKey() == key).forEach(pair -> assigned.add(pair.getValue()));
        if(assigned.size()==1){
            // The prefix comes from the "current_source" entry of the bundle.
            String text = componentsBundle.getString("current_source") + ": ";
            V value = assigned.iterator().next();
            text +=labelFactory.getValToHeader().apply(value).get();
            text +=" - (";
            text +=labelFactory.getValToSystemHeader().apply(value).get();
            text +=")";
            final Label content = new Label(text);
            content.setStyle("-fx-text-fill: -fx-high-contrast-text;");
            popOver.setContentNode(content);
        }else {
            List<String> assignedName = new ArrayList<>();
            assigned.forEach(value -> {
                String e = labelFactory.getValToHeader().apply(value).get();
                // Values whose header property holds null are left out of the listed names.
                if (e != null) {
                    assignedName.add(e + " - (" + labelFactory.getValToSystemHeader().apply(value).get() + ")");
                }
            });
            Collections.sort(assignedName);
            final GridPane grid = new GridPane();
            int i = 0;
            for (final String element : assignedName) {
                Text text = new Text(element);
                text.setStyle("-fx-fill: -fx-high-contrast-text;");
                // Same 25-row layout as the input pop-over: 30 names give 25 in column 0 and 5 in
                // column 1.
                grid.add(text, i / 25, i % 25);
                i++;
            }
            // The column count is taken from assigned.size(), not from the filtered name list.
            for (i = 0; i <= assigned.size() / 25; i++) {
                grid.getColumnConstraints().add(new ColumnConstraints(225, 225, 225));
            }
            grid.setPadding(new Insets(5, 0, 0, 0));
            popOver.setContentNode(grid);
        }

        final GUIComponent container = drawableText.getContainer();
        // A one-shot filter: it hides the pop-over and removes itself on the first mouse release.
        container.addEventFilter(MouseEvent.MOUSE_RELEASED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                popOver.hide();
                container.removeEventFilter(MouseEvent.MOUSE_RELEASED, this);
            }
        });


        popOver.setArrowLocation(PopOver.ArrowLocation.LEFT_TOP);
        popOver.setArrowSize(8);
        Text eventsTarget = drawableText.getEventsTarget();
        // Placed 24 pixels right of and 10 below the text's screen origin, nearer than the input
        // pop-over's 100-pixel offset.
        popOver.show(eventsTarget,
                eventsTarget.localToScreen(0,0).getX() + 24,
                eventsTarget.localToScreen(0,0).getY() + 10);
    }
}
