/*
 * Builds one page of the external insert list as a fixed grid of sixteen rows. Each row ties one
 * insert facade to its plugin control, name field, send and return selectors, follow buttons and a
 * label bound to the facade. The subclass's starting number picks which slice of the device's
 * insert list is shown, and all rows on the page share one array of their facades.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.plugins.insert;

import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.insert.ProdigyMPInsertFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.helper.ProdigyMPPluginFactory;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.plugins.base.ProdigyMPDspPlugin;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.device.prodigyMP.gui.stage.insert.InsertFollowPreviousButton;
import pro.alvetro.directout.device.prodigyMP.gui.stage.insert.InsertFollowSendButton;
import pro.alvetro.directout.device.prodigyMP.gui.stage.insert.InsertReturnSelector;
import pro.alvetro.directout.device.prodigyMP.gui.stage.insert.InsertSendSelector;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.gui.prodigy.dsp.texfield.InsertNameTextField;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMPDspInsertsBasePane extends TabStackPane {

    private final ProdigyMPHome home;
    /**
     * Zero-based index of this page's first insert in the device's insert list. The pages use
     * multiples of 16 from 0 to 112.
     */
    private final int startingNumber;

    public ProdigyMPDspInsertsBasePane(ProdigyMPHome home, int startingNumber) {
        this.home = home;
        this.startingNumber = startingNumber;
        // init reads home and startingNumber, so it must run after both fields are set.
        init();
        setPadding(new Insets(30, 0, 0, 0));
    }

    private void init() {
        // This array is passed to every follow button on the page and filled one slot per loop
        // pass. While row i is built, the slots after i are still null. Because the buttons hold
        // the array object itself, all sixteen entries are visible through it once the loop ends.
        final ProdigyMPInsertFacade[] insertFacades = new ProdigyMPInsertFacade[16];
        GridPane gridPane = new GridPane();
        gridPane.setVgap(5);

        // Eleven fixed-width columns, since min and max follow the preferred width: 0 number, 1
        // plugin, 2 name, 3 gap, 4 send, 5 follow previous, 6 gap, 7 return, 8 follow send, 9 gap,
        // 10 assigned label.
        gridPane.getColumnConstraints().addAll(new ColumnConstraints(Region.USE_PREF_SIZE, 35, Region.USE_PREF_SIZE, Priority.ALWAYS, HPos.RIGHT, true),
                new ColumnConstraints(Region.USE_PREF_SIZE, 66.1, Region.USE_PREF_SIZE, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(Region.USE_PREF_SIZE, 210, Region.USE_PREF_SIZE, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(Region.USE_PREF_SIZE, 10, Region.USE_PREF_SIZE, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(Region.USE_PREF_SIZE, 280, Region.USE_PREF_SIZE, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(Region.USE_PREF_SIZE, 30, Region.USE_PREF_SIZE, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(Region.USE_PREF_SIZE, 10, Region.USE_PREF_SIZE, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(Region.USE_PREF_SIZE, 280, Region.USE_PREF_SIZE, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(Region.USE_PREF_SIZE, 30, Region.USE_PREF_SIZE, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(Region.USE_PREF_SIZE, 10, Region.USE_PREF_SIZE, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(Region.USE_PREF_SIZE, 180, Region.USE_PREF_SIZE, Priority.ALWAYS, HPos.LEFT, true));
        final VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        // The list must hold at least startingNumber + 16 entries. For the last page, starting at
        // 112, that is 128; with fewer, get throws IndexOutOfBoundsException.
        List<ProdigyMPInsertFacade> inserts = ProdigyMPDspFacade.getInstance(virtualDeviceFX).getInserts();

        // Headers sit in row 0, so insert rows start at row 1.
        gridPane.add(new Label("Label"), 2, 0);
        gridPane.add(new Label("Send"), 4, 0);
        gridPane.add(new Label("Return"), 7, 0);
        for (int i = 0; i < 16; i++) {
            // Shown numbers are one-based. On the page starting at 16, i = 0 reads "17 - ".
            Label number = new Label((startingNumber + i + 1) + " - ");
            // The plugin is addressed by the EXTERNAL type code and the zero-based global insert
            // index, which is also the index used for the facade below.
            ProdigyMPDspPlugin plugin = ProdigyMPPluginFactory.createPlugin(virtualDeviceFX,
                    new PluginReference(ProdigyMPData.PluginType.EXTERNAL.getCode(), startingNumber + i),
                    true,
                    false);
            ProdigyMPInsertFacade insertFacade = inserts.get(startingNumber + i);
            // The facade is stored before this row's follow buttons are created, so the row's own
            // facade is already in the array they receive.
            insertFacades[i] = insertFacade;
            InsertNameTextField nameField = new InsertNameTextField(insertFacade);
            InsertSendSelector sendSelector = new InsertSendSelector(virtualDeviceFX, insertFacade);
            InsertReturnSelector returnSelector = new InsertReturnSelector(virtualDeviceFX, insertFacade);
            InsertFollowSendButton followSendButton = new InsertFollowSendButton(virtualDeviceFX, insertFacade, insertFacades);
            Label assigned = new Label();
            GridPane.setMargin(assigned, new Insets(0, 0, 0, 5));
            // The raw cast lets the facade's label property feed the Label's text binding, so the
            // text tracks the facade.
            assigned.textProperty().bind((ObservableValue) insertFacade.labelProperty());
            gridPane.add(number, 0, i + 1);
            gridPane.add(plugin, 1, i + 1);
            gridPane.add(nameField, 2, i + 1);
            gridPane.add(sendSelector, 4, i + 1);
            // the very first insert has nothing to follow
            if (startingNumber + i > 0) {
                InsertFollowPreviousButton followPreviousButton = new InsertFollowPreviousButton(virtualDeviceFX, insertFacade, insertFacades);
                gridPane.add(followPreviousButton, 5, i + 1);
            }
            gridPane.add(returnSelector, 7, i + 1);
            gridPane.add(followSendButton, 8, i + 1);
            gridPane.add(assigned, 10, i + 1);
        }
        // setAll replaces any existing children, leaving the grid as the only child.
        getChildren().setAll(gridPane);
    }
}
