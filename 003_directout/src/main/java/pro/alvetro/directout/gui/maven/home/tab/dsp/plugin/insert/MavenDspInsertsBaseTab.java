/*
 * Lays out one block of sixteen consecutive device inserts as rows of a grid. Each row holds a
 * number, an external-type plugin widget, a name field, send and return selectors, follow buttons
 * and a label bound to the insert. The rows come from the DSP facade's insert list, starting at
 * the zero-based index each subclass passes in. One array of the block's facades is shared by
 * every follow button, and it is handed over while still being filled, so an early row's button
 * receives it before later slots are set.
 */
package pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.insert;

import java.util.List;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.maven.insert.MavenInsertFacade;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.dsp.helper.MavenPluginFactory;
import pro.alvetro.directout.gui.maven.dsp.insert.MavenInsertFollowPreviousButton;
import pro.alvetro.directout.gui.maven.dsp.insert.MavenInsertFollowSendButton;
import pro.alvetro.directout.gui.maven.dsp.insert.MavenInsertReturnSelector;
import pro.alvetro.directout.gui.maven.dsp.insert.MavenInsertSendSelector;
import pro.alvetro.directout.gui.maven.dsp.plugins.base.MavenDspPlugin;
import pro.alvetro.directout.gui.prodigy.dsp.texfield.InsertNameTextField;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class MavenDspInsertsBaseTab extends TabStackPane {

	private final BasicMavenHome home;
	private final int startingNumber;

	public MavenDspInsertsBaseTab(BasicMavenHome home, int startingNumber) {
		this.home = home;
		// Must be assigned before init, since every row's index and number are derived from it.
		this.startingNumber = startingNumber;
		init();
		setPadding(new Insets(30.0, 0, 0, 0));
	}

	private void init() {
		// Slots follow row position 0 to 15, not the global insert index. Slot i is filled just
		// before row i's buttons are built.
		MavenInsertFacade[] insertFacades = new MavenInsertFacade[16];
		GridPane gridPane = new GridPane();
		gridPane.setVgap(5);
		// Eleven fixed-width columns, fixed because min and max are Double.NEGATIVE_INFINITY,
		// which JavaFX treats as "use preferred size". Column 0 holds the number, 1 the plugin, 2
		// the name, 4 send, 5 follow-previous, 7 return, 8 follow-send and 10 the label. Columns
		// 3, 6 and 9 get no nodes and act as 10-pixel spacers.
		gridPane.getColumnConstraints()
				.addAll(new ColumnConstraints(Double.NEGATIVE_INFINITY, 35, Double.NEGATIVE_INFINITY, Priority.ALWAYS,
						HPos.RIGHT, true),
						new ColumnConstraints(Double.NEGATIVE_INFINITY, 66.1, Double.NEGATIVE_INFINITY, Priority.ALWAYS,
								HPos.CENTER, true),
						new ColumnConstraints(Double.NEGATIVE_INFINITY, 210, Double.NEGATIVE_INFINITY, Priority.ALWAYS,
								HPos.CENTER, true),
						new ColumnConstraints(Double.NEGATIVE_INFINITY, 10, Double.NEGATIVE_INFINITY, Priority.ALWAYS,
								HPos.CENTER, true),
						new ColumnConstraints(Double.NEGATIVE_INFINITY, 280, Double.NEGATIVE_INFINITY, Priority.ALWAYS,
								HPos.CENTER, true),
						new ColumnConstraints(Double.NEGATIVE_INFINITY, 30, Double.NEGATIVE_INFINITY, Priority.ALWAYS,
								HPos.CENTER, true),
						new ColumnConstraints(Double.NEGATIVE_INFINITY, 10, Double.NEGATIVE_INFINITY, Priority.ALWAYS,
								HPos.CENTER, true),
						new ColumnConstraints(Double.NEGATIVE_INFINITY, 280, Double.NEGATIVE_INFINITY, Priority.ALWAYS,
								HPos.CENTER, true),
						new ColumnConstraints(Double.NEGATIVE_INFINITY, 30, Double.NEGATIVE_INFINITY, Priority.ALWAYS,
								HPos.CENTER, true),
						new ColumnConstraints(Double.NEGATIVE_INFINITY, 10, Double.NEGATIVE_INFINITY, Priority.ALWAYS,
								HPos.CENTER, true),
						new ColumnConstraints(Double.NEGATIVE_INFINITY, 180, Double.NEGATIVE_INFINITY, Priority.ALWAYS,
								HPos.LEFT, true)
				);
		VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
		// The list is indexed by global insert number. Row i reads startingNumber + i, so the list
		// needs at least startingNumber + 16 items, which is 128 for the block at 112, or get
		// throws IndexOutOfBoundsException.
		List<MavenInsertFacade> inserts = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX)
				.getDspFacade()
				.getInserts();
		// Row 0 holds the column titles, so insert rows are placed at i + 1.
		gridPane.add(new Label("Label"), 2, 0);
		gridPane.add(new Label("Send"), 4, 0);
		gridPane.add(new Label("Return"), 7, 0);
		for (int i = 0; i < 16; i++) {
			// The shown number is one-based, so for startingNumber 16 and i 0 it reads "17 - ".
			Label number = new Label((startingNumber + i + 1) + " - ");
			// The plugin is addressed by the EXTERNAL type code and the zero-based insert index,
			// so the first row of the block at 16 uses index 16.
			MavenDspPlugin plugin = MavenPluginFactory.createPlugin(virtualDeviceFX,
					new PluginReference(MavenData.PluginType.EXTERNAL.getCode(), startingNumber + i), true, false);
			MavenInsertFacade insertFacade = inserts.get(startingNumber + i);
			insertFacades[i] = insertFacade;
			InsertNameTextField nameField = new InsertNameTextField(insertFacade);
			MavenInsertSendSelector sendSelector = new MavenInsertSendSelector(virtualDeviceFX, insertFacade);
			MavenInsertReturnSelector returnSelector = new MavenInsertReturnSelector(virtualDeviceFX, insertFacade);
			MavenInsertFollowSendButton followSendButton = new MavenInsertFollowSendButton(virtualDeviceFX,
					insertFacade, insertFacades);
			Label assigned = new Label();
			GridPane.setMargin(assigned, new Insets(0, 0, 0, 5));
			// Bound rather than copied, so the label follows later changes to the facade's label.
			assigned.textProperty().bind(insertFacade.labelProperty());

			gridPane.add(number, 0, i + 1);
			gridPane.add(plugin, 1, i + 1);
			gridPane.add(nameField, 2, i + 1);
			gridPane.add(sendSelector, 4, i + 1);
			// the very first insert has nothing to follow
			if (startingNumber + i > 0) {
				// Only global index 0 fails the check, so only the first tab's first row leaves
				// column 5 empty. The first row of every later block still gets the button.
				MavenInsertFollowPreviousButton followPreviousButton = new MavenInsertFollowPreviousButton(
						virtualDeviceFX, insertFacade, insertFacades);
				gridPane.add(followPreviousButton, 5, i + 1);
			}
			gridPane.add(returnSelector, 7, i + 1);
			gridPane.add(followSendButton, 8, i + 1);
			gridPane.add(assigned, 10, i + 1);
		}

		// setAll makes the grid the pane's only child.
		getChildren().setAll(gridPane);
	}
}
