/*
 * Base for pages that show a block of DSP plugin controls, one per entry of a facade list. The
 * constructor stores the layout parameters and then runs init. init builds colNum grid columns
 * separated by vertical separators. Each grid column covers a run of rowNum consecutive facades.
 * Every slot gets a number, a plugin control made by AcePluginFactory and a label bound to its
 * facade. All plugins are collected in one list so that delete can dispose of each of them.
 */
package pro.alvetro.directout.gui.ace.home.tab.dsp.plugin;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ObservableValue;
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
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.dsp.helper.AcePluginFactory;
import pro.alvetro.directout.gui.prodigy.dsp.ProdigyDspPlugin;

public abstract class AceDspBasePluginTab extends TabStackPane {

	/**
	 * With the short constructor, the defaults give 8 rows × 4 columns = 32 slots at offset 0.
	 */
	public static final int NUM_ROW_DEFAULT = 8;
	public static final int NUM_COL_DEFAULT = 4;

	protected final AceHome home;
	protected final AceData.IPluginType pluginType;
	protected final List<? extends DomainFacade> facadeList;
	protected final int rowNum;
	protected final int colNum;

	/**
	 * Shifts both the displayed number and the plugin reference index, so a page can show a later
	 * slice of the plugin range.
	 */
	private final int idxOffset;

	/**
	 * This list is created in init before any column is built, because createColumn appends to it.
	 */
	protected ArrayList<ProdigyDspPlugin> pluginsList;

	protected AceDspBasePluginTab(final AceHome home, final AceData.IPluginType pluginType,
			final List<? extends DomainFacade> facadeList, final int rowNum, final int colNum, final int idxOffset) {
		super();
		this.home = home;
		this.pluginType = pluginType;
		this.facadeList = facadeList;
		this.rowNum = rowNum;
		this.colNum = colNum;
		this.idxOffset = idxOffset;
		// init runs from the constructor, so every field it reads must be assigned above; fields
		// declared in subclasses are not yet set at this point.
		init();
	}

	protected AceDspBasePluginTab(final AceHome home, final AceData.IPluginType pluginType,
			final List<? extends DomainFacade> facadeList) {
		this(home, pluginType, facadeList, NUM_ROW_DEFAULT, NUM_COL_DEFAULT, 0);
	}

	private void init() {
		HBox hBox = new HBox(15.);
		hBox.setAlignment(Pos.CENTER);

		pluginsList = new ArrayList<>();
		for(int i=0; i<colNum; i++) {
			hBox.getChildren().add(createColumn(i));
			// A separator goes only between columns, giving colNum - 1 separators.
			if(i<colNum - 1) {
				final Separator separator = new Separator();
				separator.setOrientation(Orientation.VERTICAL);
				GUIHelper.setPrefWidth(separator, 1.);
				hBox.getChildren().add(separator);
			}
		}

		getChildren().setAll(hBox);
		setPadding(new Insets(15.));
	}

	private Node createColumn(int idx) {
		GridPane gridPane = new GridPane();
		gridPane.setVgap(5.0);

		// NEGATIVE_INFINITY is JavaFX's USE_PREF_SIZE, so min and max match the preferred widths
		// of 30, 66.1 and 180 for the number, plugin and label columns.
		gridPane.getColumnConstraints().addAll(
			    new ColumnConstraints(
			        Double.NEGATIVE_INFINITY, 30, Double.NEGATIVE_INFINITY,
			        Priority.ALWAYS, HPos.RIGHT, true
			    ),
			    new ColumnConstraints(
			        Double.NEGATIVE_INFINITY, 66.1, Double.NEGATIVE_INFINITY,
			        Priority.ALWAYS, HPos.CENTER, true
			    ),
			    new ColumnConstraints(
			        Double.NEGATIVE_INFINITY, 180, Double.NEGATIVE_INFINITY,
			        Priority.ALWAYS, HPos.LEFT, true
			    )
		);

		// Both bounds are clamped to the list size. With 8 rows and 20 facades, column 2 covers
		// indices 16..19, and column 3 gets start = min(24, 20) = 20 and so stays empty.
		int startIdx = Math.min(idx * rowNum, facadeList.size());
		int toIndex = Math.min(startIdx + rowNum, facadeList.size());
		for (int i = startIdx; i < toIndex; i++) {
			DomainFacade pluginFacade = facadeList.get(i);

			// The display number is 1-based: i = 0 with idxOffset 16 shows "17 - ".
			final Label number = new Label((i + 1 + idxOffset) + " - ");

			// The reference index is 0-based with the offset added, so it is one less than the
			// displayed number.
			final ProdigyDspPlugin plugin = AcePluginFactory.createPlugin(home.getVirtualDeviceFX(), new PluginReference(pluginType.getCode(), i + idxOffset), true, true);
			pluginsList.add(plugin);
			// Each plugin is handed the shared list, which is still being filled as later slots
			// are created.
			plugin.setPluginsList(pluginsList);

			Label label = new Label();
			GridPane.setMargin(label, new Insets(0, 0, 0, 5));
			// The label text follows the facade's label property rather than copying it once.
			label.textProperty().bind((ObservableValue) pluginFacade.labelProperty());

			// The grid row is relative to this column's start, so every column begins at row 0.
			gridPane.add(number, 0, i - startIdx);
			gridPane.add(plugin, 1, i - startIdx);
			gridPane.add(label, 2, i - startIdx);

		}

		return gridPane;
	}

	@Override
	protected void delete() {
		super.delete();
		// Runs after the base teardown and disposes every plugin created across all columns.
		for(ProdigyDspPlugin plugin : pluginsList) {
			plugin.dispose();
		}
	}

}
