/*
 * Builds a pop-over list for choosing which input of the first input type feeds one output of the
 * first output type. The list holds one numbered, labelled entry per input, plus a final "0" entry
 * meaning nothing is patched. Hovering selects an entry; clicking writes that choice to the
 * DirectOutFX patches, calls update() and hides the pop-over. The entry for the current patch is
 * preselected when the list is built.
 */
package pro.alvetro.directout.device.madiBridge.gui.controls;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiBridgeChannelPopup {

    private final PopOver pop;

    public MadiBridgeChannelPopup(VirtualDeviceFX virtualDeviceFX, int channel) {

        ListView<String> view = new ListView<>();
        view.setMinSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
        view.setMaxSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
        view.setPrefSize(150, 209);

        pop = GUIHelper.createAlvetroPopOver(new StackPane(view));
        pop.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);

        // channel indexes the complete output list of the first output type; an index outside that
        // list makes get throw.
        ChannelOutFX channelOutFX = virtualDeviceFX.getChannelTypeOutList().get(0).getCompleteChannelOutList().get(channel);
        // Null means the output has no input patched.
        ChannelInFX channelInFX = virtualDeviceFX.getDirectOut().getPatches().get(channelOutFX);

        view.setCellFactory(listView -> {
            ListCell<String> cell = new ListCell<>() {
                @Override
                protected void updateItem(String item, boolean empty) {
                    super.updateItem(item, empty);
                    setGraphic(null);
                    setText(item);
                }
            };
            // Hover selection keeps the selected index equal to the cell under the mouse, because
            // the click handler reads the index from the selection model, not from the cell.
            cell.setOnMouseEntered(event -> view.getSelectionModel().select(cell.getItem()));
            cell.setOnMouseClicked(event -> {
                int selectedIndex = view.getSelectionModel().getSelectedIndex();
                // Indices 0 to 7 patch the input at that same index; for example, clicking "3 -
                // ..." gives index 2 and patches input index 2. Index 8, the trailing "0" entry,
                // clears the patch.
                if (selectedIndex < 8) {
                    virtualDeviceFX.getDirectOut().setPatch(channelOutFX, virtualDeviceFX.getChannelTypeInList().get(0).getCompleteChannelInList().get(selectedIndex));
                } else {
                    virtualDeviceFX.getDirectOut().setPatch(channelOutFX, null);
                }
                // update() runs after either kind of setPatch, then the pop-over closes.
                virtualDeviceFX.getDirectOut().update();
                pop.hide();
            });
            return cell;
        });

        GUIHelper.addCustomTableStyle(view);

        ObservableList<String> items = FXCollections.observableArrayList();

        // j starts at 1 so entries read "1 - label" onward while list indices start at 0.
        int j = 1;
        for (ChannelInFX inFX : virtualDeviceFX.getChannelTypeInList().get(0).getCompleteChannelInList()) {
            items.add(j + " - " + inFX.getLabel());
            j++;
        }
        // last entry stands for "no input patched"
        items.add("0");

        view.setItems(items);
        if (channelInFX == null) {
            // With no input patched, the "0" entry is preselected, at index 8.
            view.getSelectionModel().select(8);
        } else {
            // The current input's position in the input list is the same as its entry index, since
            // entries were added in list order.
            view.getSelectionModel().select(virtualDeviceFX.getChannelTypeInList().get(0).getCompleteChannelInList().indexOf(channelInFX));
        }

    }

    public void show(Node owner) {
        pop.show(owner);
    }
}
