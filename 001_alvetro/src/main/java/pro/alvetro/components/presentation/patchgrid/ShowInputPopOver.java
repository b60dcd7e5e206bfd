/*
 * Shows a pop-over for one input value of a patch grid that lists every key patched to it. show
 * scans the patch service's pairs for the value, titles the pop-over with the value's header,
 * system header and count, and fills a grid with the sorted key names. The one PopOver built in
 * the constructor is reused by every show and hide call, and a one-shot mouse-release filter on
 * the text's container hides it again.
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

public class ShowInputPopOver<K, V> {
    /**
     * A single instance per object, so a later show replaces the title and content of the same
     * pop-over.
     */
    private final PopOver popOver;
    private final PatchPane<K,V> patchPane;
    private final PatchPaneLabelManager<K,V> labelFactory;

    ShowInputPopOver(final PatchPane<K,V> patchPane){
        this.patchPane = patchPane;
        labelFactory = patchPane.getPatchPaneLabelManager();
        popOver = new SrcDestListPopOver();
    }

    public void show(DrawableText drawableText, V val) {
        final Set<K> assigned = new HashSet<>();
        // == compares by reference, so only pairs holding this exact value object match, and the
        // HashSet counts a key that appears in several pairs once.
        patchPane.getInternalPatchService().getPatches().keySet().stream().filter(pair -> pair.getValue() == val).forEach(pair -> assigned.add(pair.getKey()));
        if(assigned.size()==0){
            final String headerContent = labelFactory.getValToHeader().apply(val).get() + " (" +labelFactory.getValToSystemHeader().apply(val).get() + "): 0 assigned output";
            popOver.setTitle(headerContent);
            popOver.setContentNode(new Label(""));
        }else {
            final String headerContent = labelFactory.getValToHeader().apply(val).get() + " (" + labelFactory.getValToSystemHeader().apply(val).get() + "): " + assigned.size() + " assigned output";
            popOver.setTitle(headerContent);
            List<String> assignedName = new ArrayList<>();
            assigned.forEach(key -> {
                String e =  labelFactory.getKeyToHeader().apply(key).get();
                e +=" (";
                e +=labelFactory.getKeyToSystemHeader().apply(key).get();
                e +=")";
                assignedName.add(e);
            });
            // Names are sorted in natural String order before they are laid out.
            Collections.sort(assignedName);
            GridPane grid = new GridPane();
            int i=0;
            for(String element : assignedName) {
                Text text = new Text(element);
                text.setStyle("-fx-fill: -fx-high-contrast-text;");
                // Fills columns of 25 rows: with 60 names, names 0–24 go to column 0, 25–49 to
                // column 1 and 50–59 to column 2.
                grid.add(text, i/25, i%25);
                i++;
            }
            // Adds assigned.size()/25 + 1 fixed 225-pixel columns, which is 3 for 60 names.
            for(i=0; i<=assigned.size()/25; i++) {
                grid.getColumnConstraints().add(new ColumnConstraints(225, 225, 225));
            }
            grid.setPadding(new Insets(5, 0, 0, 0));
            popOver.setContentNode(grid);
        }

        final GUIComponent container = drawableText.getContainer();
        // The filter removes itself on the first release, so each show call leaves no filter
        // behind once the pop-over has been dismissed.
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
        // Placed in screen coordinates, 100 pixels right of and 10 below the text's top-left
        // corner.
        popOver.show(eventsTarget,
                eventsTarget.localToScreen(0,0).getX() + 100,
                eventsTarget.localToScreen(0,0).getY() + 10);
    }

    public void hide() {
        popOver.hide();
    }
}
