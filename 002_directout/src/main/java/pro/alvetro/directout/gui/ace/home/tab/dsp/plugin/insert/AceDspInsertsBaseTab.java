/*
 * Lays out one page of 16 inserts as a grid: a header row, then for each insert a number, its
 * plugin, a name field, send and return selectors with follow buttons, and a label bound to the
 * insert's facade. Subclasses only choose startingNumber, the zero-based index of the page's first
 * insert, and the rows use indexes startingNumber to startingNumber+15 of the facade's insert
 * list. A single array holding this page's 16 facades is handed to every follow button and is
 * filled as the rows are built.
 */
package pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.insert;

import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.insert.AceInsertFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.dsp.helper.AcePluginFactory;
import pro.alvetro.directout.gui.ace.dsp.insert.AceInsertFollowPreviousButton;
import pro.alvetro.directout.gui.ace.dsp.insert.AceInsertFollowSendButton;
import pro.alvetro.directout.gui.ace.dsp.insert.AceInsertReturnSelector;
import pro.alvetro.directout.gui.ace.dsp.insert.AceInsertSendSelector;
import pro.alvetro.directout.gui.ace.dsp.plugin.base.AceDspPlugin;
import pro.alvetro.directout.gui.prodigy.dsp.texfield.InsertNameTextField;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AceDspInsertsBaseTab extends TabStackPane {
	
	private final AceHome home;
	
	/**
	 * Zero-based index of the page's first insert; the subclasses use steps of 16, from 0 up to
	 * 112.
	 */
	private final int startingNumber;
	
	/**
	 * Constructor
	 * @param home AceHome
	 */
	public AceDspInsertsBaseTab(AceHome home,int startingNumber) {
		this.home = home;
		this.startingNumber = startingNumber;
		init();
		setPadding(new Insets(30, 0, 0, 0));
	}
	
	private void init () {
		// Shared with each follow button; entry i is filled on row i, so a button built early sees
		// the later entries only once the loop has moved past them.
		AceInsertFacade[] insertFacades = new AceInsertFacade[16];
		
		GridPane gridPane = new GridPane();
		gridPane.setVgap(5);
		// Eleven fixed columns: Double.NEGATIVE_INFINITY is JavaFX's USE_PREF_SIZE, so each
		// column's min and max width follow its preferred width. Columns 3, 6 and 9 are 10-pixel
		// spacers, and columns 5 and 8 hold the follow buttons.
		gridPane.getColumnConstraints().addAll(
				new ColumnConstraints(Double.NEGATIVE_INFINITY, 35.0,
						Double.NEGATIVE_INFINITY, Priority.ALWAYS,
						HPos.RIGHT, true),
				new ColumnConstraints(Double.NEGATIVE_INFINITY, 66.1,
						Double.NEGATIVE_INFINITY, Priority.ALWAYS,
						HPos.CENTER, true),
				new ColumnConstraints(Double.NEGATIVE_INFINITY, 210.0,
						Double.NEGATIVE_INFINITY, Priority.ALWAYS,
						HPos.CENTER, true),
				new ColumnConstraints(Double.NEGATIVE_INFINITY, 10,
						Double.NEGATIVE_INFINITY, Priority.ALWAYS,
						HPos.CENTER, true),
				new ColumnConstraints(Double.NEGATIVE_INFINITY, 280.0,
						Double.NEGATIVE_INFINITY, Priority.ALWAYS,
						HPos.CENTER, true),
				new ColumnConstraints(Double.NEGATIVE_INFINITY, 30.0,
						Double.NEGATIVE_INFINITY, Priority.ALWAYS,
						HPos.CENTER, true),
				new ColumnConstraints(Double.NEGATIVE_INFINITY, 10,
						Double.NEGATIVE_INFINITY, Priority.ALWAYS,
						HPos.CENTER, true),
				new ColumnConstraints(Double.NEGATIVE_INFINITY, 280.0,
						Double.NEGATIVE_INFINITY, Priority.ALWAYS,
						HPos.CENTER, true),
				new ColumnConstraints(Double.NEGATIVE_INFINITY, 30.0,
						Double.NEGATIVE_INFINITY, Priority.ALWAYS,
						HPos.CENTER, true),
				new ColumnConstraints(Double.NEGATIVE_INFINITY, 10,
						Double.NEGATIVE_INFINITY, Priority.ALWAYS,
						HPos.CENTER, true),
				new ColumnConstraints(Double.NEGATIVE_INFINITY, 180,
						Double.NEGATIVE_INFINITY, Priority.ALWAYS,
						HPos.LEFT, true));
		
		VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
		final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
		final List<AceInsertFacade> inserts = theFacade.getDspFacade().getInserts();
		
		// Header row 0 labels columns 2, 4 and 7; the insert rows start at row 1.
		gridPane.add(new Label("Label"),2,0);
		gridPane.add(new Label("Send"),4,0);
		gridPane.add(new Label("Return"),7,0);

		for(int i = 0; i < 16; i++) {
			// Shown one-based: startingNumber 16 with i 0 gives "17 - ".
			Label number = new Label((startingNumber + i + 1) + " - ");
			
			// The plugin reference uses the zero-based index, so the row shown as "17 - " refers
			// to external plugin 16.
			AceDspPlugin plugin = AcePluginFactory.createPlugin(virtualDeviceFX, new PluginReference(AceData.PluginType.EXTERNAL.getCode(), startingNumber + i), true, false);
			
			// The insert list must hold at least startingNumber+16 entries, 128 for the last page,
			// or get throws IndexOutOfBoundsException.
			AceInsertFacade insertFacade = inserts.get(startingNumber + i);
			insertFacades[i] = insertFacade;
			
			InsertNameTextField nameField = new InsertNameTextField(insertFacade);
			
			AceInsertSendSelector sendSelector = new AceInsertSendSelector(virtualDeviceFX, insertFacade);
			
			AceInsertReturnSelector returnSelector = new AceInsertReturnSelector(virtualDeviceFX, insertFacade);
			
			AceInsertFollowSendButton followSendButton = new AceInsertFollowSendButton(virtualDeviceFX, insertFacade, insertFacades);
			
			Label assigned = new Label();
			GridPane.setMargin(assigned, new Insets(0, 0, 0, 5));
			// One-way binding: the label text follows the facade's label property, and setting the
			// text directly would throw while it is bound.
			assigned.textProperty().bind((ObservableValue<? extends String>) insertFacade.labelProperty());
			
			gridPane.add(number, 0, i+1);
			gridPane.add(plugin, 1, i+1);
			gridPane.add(nameField, 2, i+1);
			gridPane.add(sendSelector, 4, i+1);
			// the very first insert has nothing before it to follow
			if (startingNumber+i>0){
				AceInsertFollowPreviousButton followPreviousButton = new AceInsertFollowPreviousButton(virtualDeviceFX, insertFacade, insertFacades);
				gridPane.add(followPreviousButton, 5, i+1);
			}
			// Column 6 stays a spacer, so the return selector sits in column 7 under its header.
			gridPane.add(returnSelector, 7, i+1);
			gridPane.add(followSendButton, 8, i+1);
			gridPane.add(assigned, 10, i+1);	
		}
	
		// setAll replaces any existing children with the grid.
		getChildren().setAll(gridPane);
	}
}
