/*
 * Builds a 16-row grid for one block of insert facades that starts at a given global index. Each
 * row pairs a plugin control from ProdigyMXPluginFactory with a name field, send and return
 * selectors, follow buttons and a label bound to that insert's facade. A local array holding the
 * block's facades is shared by every follow button. The finished grid becomes the pane's only
 * child.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.plugins.insert;

import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInsertFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.helper.ProdigyMXPluginFactory;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.plugin.base.ProdigyMXDspPlugin;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.device.prodigyMX.gui.stage.insert.ProdigyMXInsertFollowPreviousButton;
import pro.alvetro.directout.device.prodigyMX.gui.stage.insert.ProdigyMXInsertFollowSendButton;
import pro.alvetro.directout.device.prodigyMX.gui.stage.insert.ProdigyMXInsertReturnSelector;
import pro.alvetro.directout.device.prodigyMX.gui.stage.insert.ProdigyMXInsertSendSelector;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.gui.prodigy.dsp.texfield.InsertNameTextField;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXDspInsertsBasePane extends TabStackPane {

    private final ProdigyMXHome home;
    /**
     * Zero-based global index of the block's first insert. The subclasses use multiples of 16,
     * from 0 to 112.
     */
    private final int startingNumber;

    /**
     * Both fields must be set before init runs, because init reads them.
     */
    public ProdigyMXDspInsertsBasePane(final ProdigyMXHome home, final int startingNumber) {
        this.home = home;
        this.startingNumber = startingNumber;
        init();
        setPadding(new Insets(30, 0, 0, 0));
    }

    private void init() {
        // The loop fills one slot per pass, and the array is handed to every follow button. When
        // row i's buttons are created, only slots 0 to i are set, but the same array object is
        // full once the loop ends.
        final ProdigyMXInsertFacade[] insertFacades = new ProdigyMXInsertFacade[16];
        final GridPane gridPane = new GridPane();
        gridPane.setVgap(5);
        // Min and max widths use Double.NEGATIVE_INFINITY, which is JavaFX's USE_PREF_SIZE, so
        // each of the eleven columns stays at its preferred width. Columns 3, 6 and 9 never
        // receive nodes and act as spacers.
        gridPane.getColumnConstraints().addAll(new ColumnConstraints(Double.NEGATIVE_INFINITY, 35, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.RIGHT, true),
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 66.1, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 210, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 10, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 280, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 30, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 10, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 280, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 30, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 10, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 180, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.LEFT, true)
        );

        final VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        // The list needs at least startingNumber + 16 entries. For example, the block starting at
        // 112 reads indices 112 to 127.
        final List<ProdigyMXInsertFacade> inserts = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getInserts();

        gridPane.add(new Label("Label"), 2, 0);
        gridPane.add(new Label("Send"), 4, 0);
        gridPane.add(new Label("Return"), 7, 0);

        for(int i = 0; i < 16; i++) {
            // Shown one-based: with startingNumber 16 and i 0, the label reads "17 - ".
            final Label number = new Label((startingNumber + i + 1) + " - ");
            // The reference takes the zero-based global index, so row 0 of the block starting at
            // 16 refers to insert 16.
            final ProdigyMXDspPlugin plugin = ProdigyMXPluginFactory.createPlugin(virtualDeviceFX, new PluginReference(ProdigyMXData.PluginType.EXTERNAL.getCode(), startingNumber + i), true, false);
            final ProdigyMXInsertFacade insertFacade = inserts.get(startingNumber + i);
            insertFacades[i] = insertFacade;
            final InsertNameTextField nameField = new InsertNameTextField(insertFacade);
            final ProdigyMXInsertSendSelector sendSelector = new ProdigyMXInsertSendSelector(virtualDeviceFX, insertFacade);
            final ProdigyMXInsertReturnSelector returnSelector = new ProdigyMXInsertReturnSelector(virtualDeviceFX, insertFacade);
            final ProdigyMXInsertFollowSendButton followSendButton = new ProdigyMXInsertFollowSendButton(virtualDeviceFX, insertFacade, insertFacades);
            final Label assigned = new Label();
            GridPane.setMargin(assigned, new Insets(0, 0, 0, 5));
            // Because the text is bound, it tracks the facade's label, and calling setText on it
            // afterwards would throw.
            assigned.textProperty().bind(insertFacade.labelProperty());

            gridPane.add(number, 0, i + 1);
            gridPane.add(plugin, 1, i + 1);
            gridPane.add(nameField, 2, i + 1);
            gridPane.add(sendSelector, 4, i + 1);

            // the very first insert has no predecessor to follow
            if(startingNumber + i > 0) {
                // The test uses the global index, so only insert 0 lacks this button. A block
                // starting at 16 shows it on its first row as well.
                final ProdigyMXInsertFollowPreviousButton followPreviousButton = new ProdigyMXInsertFollowPreviousButton(virtualDeviceFX, insertFacade, insertFacades);
                gridPane.add(followPreviousButton, 5, i + 1);
            }

            gridPane.add(returnSelector, 7, i + 1);
            gridPane.add(followSendButton, 8, i + 1);
            gridPane.add(assigned, 10, i + 1);
        }

        // Replaces any existing children, leaving the grid as the sole child.
        getChildren().setAll(gridPane);
    }

}
