/*
 * Lays out DSP plugins of one type as a grid split into columns, with a vertical separator between
 * each pair of columns. Subclasses pass in a list of facades plus the grid shape and an index
 * offset, and the constructor builds the whole layout at once. Each column takes the next run of
 * up to rowNum facades. Every row shows a running number, a plugin control made by the factory,
 * and a label bound to the facade's label. All plugins share one list, and delete() disposes each
 * of them.
 */
package pro.alvetro.directout.gui.maven.home.tab.dsp.plugin;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import pro.alvetro.components.facade.DomainFacade;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.dsp.helper.MavenPluginFactory;
import pro.alvetro.directout.gui.prodigy.dsp.ProdigyDspPlugin;

public abstract class MavenDspBasePluginTab extends TabStackPane {

	/**
	 * Together with NUM_COL_DEFAULT this gives 8 x 4 = 32 slots, so the short constructor fits 32
	 * facades.
	 */
	public static final int NUM_ROW_DEFAULT = 8;
	public static final int NUM_COL_DEFAULT = 4;

	protected final BasicMavenHome home;
	protected final MavenData.IPluginType pluginType;
	protected final List<? extends DomainFacade> facadeList;
	protected final int rowNum;
	protected final int colNum;
	/**
	 * Added to each local index both for the shown number and for the plugin reference, so a tab
	 * can show a later slice of the same plugin type.
	 */
	private final int idxOffset;

	/**
	 * Filled during construction and handed to every plugin, so all plugins in this tab hold the
	 * same list.
	 */
	protected ArrayList<ProdigyDspPlugin> pluginsList;

	protected MavenDspBasePluginTab(BasicMavenHome home, MavenData.IPluginType pluginType, List<? extends DomainFacade> facadeList, int rowNum, int colNum, int idxOffset) {
		this.home = home;
		this.pluginType = pluginType;
		this.facadeList = facadeList;
		this.rowNum = rowNum;
		this.colNum = colNum;
		this.idxOffset = idxOffset;

		// Runs inside the constructor, so it may rely only on the fields assigned above; fields
		// declared in a subclass are not yet set at this point.
		init();
	}

	protected MavenDspBasePluginTab(BasicMavenHome home, MavenData.IPluginType pluginType, List<? extends DomainFacade> facadeList) {
		this(home, pluginType, facadeList, NUM_ROW_DEFAULT, NUM_COL_DEFAULT, 0);
	}

	private void init() {
		HBox hBox = new HBox(15);
		hBox.setAlignment(Pos.CENTER);

		pluginsList = new ArrayList<>();
		for (int i = 0; i < colNum; i++) {
			hBox.getChildren().add(createColumn(i));

			// A separator follows every column except the last, so colNum columns get colNum - 1
			// separators.
			if (i < colNum - 1) {
				Separator separator = new Separator();
				separator.setOrientation(Orientation.VERTICAL);
				GUIHelper.setPrefWidth(separator, 1);
				hBox.getChildren().add(separator);
			}
		}

		getChildren().setAll(hBox);
		setPadding(new Insets(15));
	}

	private Node createColumn(final int idx) {
		GridPane gridPane = new GridPane();
		gridPane.setVgap(5);
		gridPane.getColumnConstraints().addAll(
				new ColumnConstraints(Double.NEGATIVE_INFINITY, 30, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.RIGHT, true),
				new ColumnConstraints(Double.NEGATIVE_INFINITY, 66.1, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true),
				new ColumnConstraints(Double.NEGATIVE_INFINITY, 180, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.LEFT, true));

		// Clamping both bounds to the list size keeps subList-style indices valid. With rowNum 8
		// and 20 facades, column 2 covers 16 to 20 (four rows), and column 3 gets startIdx min(24,
		// 20) = 20 and stays empty.
		int facadeListSize = facadeList.size();
		int startIdx = Math.min(idx * rowNum, facadeListSize);
		int toIndex = Math.min(startIdx + rowNum, facadeListSize);

		for (int i = startIdx; i < toIndex; i++) {
			DomainFacade pluginFacade = facadeList.get(i);

			// The shown number is 1-based and offset. With idxOffset 32 and i = 0 it reads "33 -
			// ".
			Label number = new Label((i + 1 + idxOffset) + " - ");
			// The reference index is 0-based, so it is i + idxOffset without the +1 used for the
			// shown number.
			ProdigyDspPlugin plugin = MavenPluginFactory.createPlugin(home.getVirtualDeviceFX(), new PluginReference(pluginType.getCode(), i + idxOffset), true, true);
			pluginsList.add(plugin);
			// The same list object is passed to every plugin, so plugins added earlier also see
			// the ones added later.
			plugin.setPluginsList(pluginsList);
			Label label = new Label();
			GridPane.setMargin(label, new Insets(0, 0, 0, 5));
			label.textProperty().bind(pluginFacade.labelProperty());

			// Rows are counted from startIdx, so each column's grid starts at row 0.
			gridPane.add(number, 0, i - startIdx);
			gridPane.add(plugin, 1, i - startIdx);
			gridPane.add(label, 2, i - startIdx);
		}

		return gridPane;
	}

	@Override
	protected void delete() {
		// Every plugin created in createColumn is disposed after the parent's own teardown.
		super.delete();
		for (ProdigyDspPlugin plugin : pluginsList)
			plugin.dispose();
	}
}
