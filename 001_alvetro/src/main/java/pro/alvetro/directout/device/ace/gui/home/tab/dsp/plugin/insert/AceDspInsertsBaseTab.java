/*
 * Builds one page of 16 insert rows in a grid of fixed-width columns, starting at the global
 * insert index that the subclass supplies. Each row takes its AceInsertFacade from the DSP
 * facade's insert list and drives a number label, an external plugin widget, a name field, send
 * and return selectors, follow buttons and a label bound to the insert's text. The page's 16
 * facades are gathered into one array that every follow button on the page shares.
 */
package pro.alvetro.directout.device.ace.gui.home.tab.dsp.plugin.insert;

import java.util.List;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.insert.AceInsertFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.dsp.helper.AcePluginFactory;
import pro.alvetro.directout.gui.ace.dsp.insert.AceInsertFollowPreviousButton;
import pro.alvetro.directout.gui.ace.dsp.insert.AceInsertFollowSendButton;
import pro.alvetro.directout.gui.ace.dsp.insert.AceInsertReturnSelector;
import pro.alvetro.directout.gui.ace.dsp.insert.AceInsertSendSelector;
import pro.alvetro.directout.gui.ace.dsp.plugin.base.AceDspPlugin;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.gui.prodigy.dsp.texfield.InsertNameTextField;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AceDspInsertsBaseTab extends TabStackPane {
    private final AceHome home;
    /**
     * Global index of this page's first insert. Rows cover startingNumber to startingNumber + 15,
     * so the insert list must hold at least startingNumber + 16 entries.
     */
    private final int startingNumber;

    public AceDspInsertsBaseTab(AceHome home, int startingNumber) {
        this.home = home;
        this.startingNumber = startingNumber;
        // Both fields are assigned before init() because it reads them. The padding is set
        // afterwards and only adds 30 px above the grid.
        init();
        setPadding(new Insets(30, 0, 0, 0));
    }

    private void init() {

        // Sized for the 16 rows and filled slot by slot inside the loop. When row i's buttons
        // receive it, slots after i are still null.
        AceInsertFacade[] insertFacades = new AceInsertFacade[16];

        // main container of entire tab
        GridPane gridPane = new GridPane();
        gridPane.setVgap(5);
        // Eleven columns. NEGATIVE_INFINITY is JavaFX's USE_PREF_SIZE, so each column's min and
        // max equal its preferred width and the column stays fixed. Columns 3, 6 and 9 hold
        // nothing and serve as gaps.
        gridPane.getColumnConstraints().addAll(
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 35, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.RIGHT, true),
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

        // get virtualDeviceFX
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

        // get inserts
        List<AceInsertFacade> inserts = theFacade.getDspFacade().getInserts();

        // add header Label to grid pane
        gridPane.add(new Label("Label"), 2, 0);
        // The headers occupy row 0, so insert rows use i + 1. Label, Send and Return sit above
        // columns 2, 4 and 7.
        gridPane.add(new Label("Send"), 4, 0);
        gridPane.add(new Label("Return"), 7, 0);

        // Each pass builds the row for global insert startingNumber + i. Its number is one-based,
        // so with offset 16 and i = 0 the label reads "17 - ".
        for (int i = 0; i < 16; ++i) {
            // create elements
            Label   number = new Label((startingNumber + i + 1) + " - ");
            // The plugin widget is addressed by the EXTERNAL type code together with the global
            // insert index.
            AceDspPlugin plugin = AcePluginFactory.createPlugin(virtualDeviceFX,
                    new PluginReference(AceData.PluginType.EXTERNAL.getCode(), startingNumber + i),
                    true, false);
            AceInsertFacade insertFacade = inserts.get(startingNumber + i);
            // Stored before the follow buttons are built, so this row's own slot is already filled
            // when they get the array.
            insertFacades[i] = insertFacade;
            InsertNameTextField nameField = new InsertNameTextField(insertFacade);
            AceInsertSendSelector sendSelector = new AceInsertSendSelector(virtualDeviceFX, insertFacade);
            AceInsertReturnSelector returnSelector = new AceInsertReturnSelector(virtualDeviceFX, insertFacade);
            AceInsertFollowSendButton followSendButton = new AceInsertFollowSendButton(virtualDeviceFX, insertFacade, insertFacades);

            // create assigned Label
            Label assigned = new Label();
            GridPane.setMargin(assigned, new Insets(0, 0,0,5));
            // Bound rather than copied, so the label follows later changes to the insert's label.
            assigned.textProperty().bind(insertFacade.labelProperty());

            // add all elements to grid
            gridPane.add(number, 0, i + 1);
            gridPane.add(plugin, 1, i + 1);
            gridPane.add(nameField, 2, i + 1);
            gridPane.add(sendSelector, 4, i + 1);
            // the very first insert has no previous insert to follow
            if( startingNumber + i > 0 ) {
                // Skipped only for global index 0; the first row of every later page still gets
                // this button in column 5.
                AceInsertFollowPreviousButton followPreviousButton = new AceInsertFollowPreviousButton(virtualDeviceFX, insertFacade, insertFacades);
                gridPane.add(followPreviousButton, 5, i + 1);
            }
            gridPane.add(returnSelector, 7, i + 1);
            gridPane.add(followSendButton, 8, i + 1);
            gridPane.add(assigned, 10, i + 1);
        }

        // add gridPane to super component
        getChildren().setAll(gridPane);
    }
}
