/*
 * Shows the equalizer's filters as a sortable, selectable table whose columns depend on the
 * equalizer mode and on an expanded flag. The constructor builds the table, then the columns, then
 * the selection listeners, and only after that lays out the visible columns, because the layout
 * step reads those columns. Items come from the equalizer's filter list through a live copy and a
 * SortedList bound to the itemsComparator property; the table's sort policy only swaps that
 * comparator. Table selection and the equalizer's selected filter are kept in step in both
 * directions.
 */
package pro.alvetro.components.presentation.equalizer.filterslist;

import java.util.Comparator;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;
import javafx.util.Callback;

import org.reactfx.value.Val;

import pro.alvetro.components.facade.equalizer.EqualizerFilterType;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.controls.FilterEnableOnOffLed;
import pro.alvetro.components.presentation.equalizer.controls.PhaseVisibleOnOffButton;
import pro.alvetro.components.presentation.equalizer.drawing.filter.fir.butterworth.FIRButterworthFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.fir.linkwitz.FIRLinkwitzFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.components.presentation.equalizer.filter.fir.butterworth.FIRButterworthFilter;
import pro.alvetro.components.presentation.equalizer.filter.fir.linkwitz.FIRLinkwitzFilter;
import pro.alvetro.components.presentation.plot.definition.FunctionDefinition;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FiltersListPanel extends StackPane {
	protected static final double IMG_SIZE = 30;
	protected static final double SMALL_SIZE = 245;
	protected static final double EXPANDED_SIZE = 390;

	/**
	 * The comparators below yield +1 when the first value is smaller and then multiply by this
	 * sign, so -1 gives increasing order and 1 gives decreasing order.
	 */
	protected static final int ASCENDING = -1;
	protected static final int DESCENDING = 1;

	protected final Equalizer equalizer;
	/**
	 * Its invalidated() override re-runs the column and width layout each time the flag changes.
	 */
	protected final BooleanProperty expanded;

	protected DoubleProperty expandedSize;
	protected DoubleProperty smallSize;
	/**
	 * Feeds the SortedList behind the table, so setting a new comparator re-sorts the rows; it
	 * starts as increasing low frequency.
	 */
	protected ObjectProperty<Comparator<Filter>> itemsComparator;

	protected TableView<Filter> tableView;
	protected TableColumn<Filter, StackPane> numberColumn;
	protected TableColumn<Filter, StackPane> enableColumn;
	protected TableColumn<Filter, Label> layerColumn;
	protected TableColumn<Filter, PhaseVisibleOnOffButton> phaseColumn;
	protected TableColumn<Filter, Label> lowFColumn;
	protected TableColumn<Filter, Label> lowQColumn;
	protected TableColumn<Filter, Label> gainColumn;
	protected TableColumn<Filter, Label> highFColumn;
	protected TableColumn<Filter, Label> highQColumn;
	protected TableColumn<Filter, Label> typeColumn;

	public FiltersListPanel(Equalizer equalizer) {
		this.equalizer = equalizer;
		itemsComparator = new SimpleObjectProperty<>(getFrequencyComparator(ASCENDING));
		expanded = new SimpleBooleanProperty(false) {
			@Override
			protected void invalidated() {
				onVisualizationChanged();
			}
		};
		equalizer.modeProperty().addListener(observable -> onVisualizationChanged());

		initTableView();
		initColumns();
		setListeners();

		onVisualizationChanged();
	}

	/**
	 * Produces rows that are disabled and dimmed to half opacity whenever their filter's layer
	 * differs from the equalizer's selected layer.
	 */
	protected Callback<TableView<Filter>, TableRow<Filter>> getFilterTableRowFactory() {
		return view -> new TableRow<Filter>() {
			@Override
			protected void updateItem(Filter item, boolean empty) {
				super.updateItem(item, empty);

				// unbind first
				disableProperty().unbind();
				opacityProperty().unbind();

				if (item == null) {
					setGraphic(null);
					return;
				}

				setPrefHeight(40);
				// Follows the current item's layer; when there is no item it falls back to the
				// selected layer itself, which makes the comparison below false.
				ObservableValue<Number> layer = Val.flatMap(itemProperty(), Filter::layerProperty).orElse(equalizer.selectedLayerProperty());
				// For example, a filter on layer 1 while layer 0 is selected gives true, so the
				// row is disabled and shown at opacity 0.5.
				BooleanBinding layerEnabledBinding = IntegerBinding.integerExpression(layer).isNotEqualTo(equalizer.selectedLayerProperty());
				// rows of filters outside the selected layer are disabled and dimmed
				disableProperty().bind(layerEnabledBinding);
				opacityProperty().bind(Bindings.when(disabledProperty()).then(0.5).otherwise(1.0));
			}
		};
	}

	private void initTableView() {
		tableView = new TableView<>();
		GUIHelper.setComputedSize(tableView);
		GUIHelper.addCustomTableStyle(tableView);
		tableView.setRowFactory(getFilterTableRowFactory());

		// Takes over sorting: the first column in the sort order is mapped by its header text to a
		// comparator, which is stored in itemsComparator so the SortedList does the actual
		// sorting.
		tableView.sortPolicyProperty().set(view -> {
			ObservableList<TableColumn<Filter, ?>> sortOrder = view.getSortOrder();
			// With no sort column the current comparator stays in place.
			if (sortOrder.size() <= 0) return true;
			String columnName = sortOrder.get(0).getText();
			int sort;
			TableColumn.SortType sortType = sortOrder.get(0).getSortType();
			if (sortType.equals(TableColumn.SortType.ASCENDING)) {
				sort = ASCENDING;
			} else {
				sort = DESCENDING;
			}

			// A header with no match here, such as Phase, leaves the comparator unchanged; Type
			// sorts by low frequency like F.
			Comparator<Filter> comparator = null;
			if (columnName.equals("#")) {
				comparator = getNumberComparator(sort);
			}
			if (columnName.equals("L") || columnName.equals("Layer")) {
				comparator = getLayerComparator(sort);
			}
			if (columnName.equals("Type")) {
				comparator = getFrequencyComparator(sort);
			}
			if (columnName.equals("Q")) {
				comparator = getQComparator(sort);
			}
			if (columnName.equals("G")) {
				comparator = getGComparator(sort);
			}
			if (columnName.equals("F")) {
				comparator = getFrequencyComparator(sort);
			}
			if (comparator != null) {
				setItemsComparator(comparator);
			}
			// Returning true reports the sort as handled, since the table's items are the
			// SortedList and are not reordered here.
			return true;
		});

		// The extractor makes a change to a filter's low frequency or low Q fire an update event,
		// so the SortedList re-sorts when either changes.
		ObservableList<Filter> filtersWithExtractor = FXCollections.observableArrayList(filter -> new Observable[]{filter.lowFrequencyProperty(), filter.lowQProperty()});
		//observable wrapper around observable list
		Bindings.bindContent(filtersWithExtractor, equalizer.getFilters());
		SortedList<Filter> sorted = new SortedList<>(filtersWithExtractor);
		sorted.comparatorProperty().bind(itemsComparatorProperty());
		tableView.setItems(sorted);
		getChildren().addAll(tableView);


	}

	/**
	 * Every cell value factory creates a fresh control per filter; value columns show an empty
	 * label when the filter's type lacks that control.
	 */
	protected void initColumns() {
		numberColumn = new TableColumn<>("#");
		enableColumn = new TableColumn<>("E");
		layerColumn = new TableColumn<>("L");
		phaseColumn = new TableColumn<>("Phase");
		gainColumn = new TableColumn<>("G");
		lowFColumn = new TableColumn<>("F");
		lowQColumn = new TableColumn<>("Q");
		highFColumn = new TableColumn<>("HF");
		highQColumn = new TableColumn<>("HQ");
		typeColumn = new TableColumn<>("Type");

		//text bindings
		numberColumn.setCellValueFactory(cell -> {
			Filter filter = cell.getValue();
			// Shows the filter's number plus one, so number 0 appears as 1; the text is fixed when
			// the cell is created and is not tied to any property.
			SimpleStringProperty stringProperty = new SimpleStringProperty(String.valueOf(filter.getFilterFacade().getNumber() + 1));
			Label label = new Label();
			label.textProperty().bind(stringProperty);
			StackPane stackPane = new StackPane(label);
			return new SimpleObjectProperty<>(stackPane);
		});

		enableColumn.setCellValueFactory(cell -> {
			Filter filter = cell.getValue();
			VirtualDeviceFX virtualDeviceFX = equalizer.getVirtualDeviceFX();
			FilterEnableOnOffLed enableLed = new FilterEnableOnOffLed(virtualDeviceFX, filter);
			return new SimpleObjectProperty<>(enableLed);
		});

		//add +1 to layer number and convert NUMBER to STRING
		layerColumn.setCellValueFactory(title -> {
			Filter filter = title.getValue();
			// A live binding, so moving a filter to another layer updates the text; layer 2 shows
			// as 3.
			StringBinding stringBinding = filter.layerProperty().add(1).asString();
			Label label = new Label();
			label.textProperty().bind(stringBinding);
			return new SimpleObjectProperty<>(label);
		});

		phaseColumn.setCellValueFactory(title -> {
			Filter filter = title.getValue();
			return new SimpleObjectProperty<>(new PhaseVisibleOnOffButton(filter));
		});

		//double value formatting
		lowFColumn.setCellValueFactory(title -> {
			Filter filter = title.getValue();
			Label label = new Label();
			if (filter.getType().hasLowFrequencyControl()) {
				// Grouped, no decimals: 1234.5 Hz shows as 1,235 in a locale that uses commas.
				label.textProperty().bind(Bindings.format("%,.0f", filter.lowFrequencyProperty()));
			}
			return new SimpleObjectProperty<>(label);
		});

		lowQColumn.setCellValueFactory(title -> {
			Filter filter = title.getValue();
			Label label = new Label();
			if (filter.getType().hasLowQControl()) {
				// For FIR Butterworth and Linkwitz filters the Q column shows the steepness that
				// the filter class derives from low Q, recomputed when low Q changes; other
				// filters show low Q with two decimals.
				FunctionDefinition functionDefinition = filter.getFunctionDefinition();
				if (functionDefinition instanceof FIRButterworthFilterFunctionDefinition) {
					label.textProperty().bind(Bindings.createStringBinding(() -> "" + FIRButterworthFilter.getSteepness(filter.getLowQ()), filter.lowQProperty()));
				} else if (functionDefinition instanceof FIRLinkwitzFilterFunctionDefinition) {
					label.textProperty().bind(Bindings.createStringBinding(() -> "" + FIRLinkwitzFilter.getSteepness(filter.getLowQ()), filter.lowQProperty()));
				} else {
					label.textProperty().bind(Bindings.format("%.2f", filter.lowQProperty()));
				}
			}
			return new SimpleObjectProperty<>(label);
		});

		gainColumn.setCellValueFactory(title -> {
			Filter filter = title.getValue();
			Label label = new Label();
			if (filter.getType().hasGainControl()) {
				// Explicit sign with one decimal: a gain of 3 shows as +3.0 and -1.25 as -1.3.
				label.textProperty().bind(Bindings.format("%+.1f", filter.gainProperty()));
			}
			return new SimpleObjectProperty<>(label);
		});

		highFColumn.setCellValueFactory(title -> {
			Filter filter = title.getValue();
			Label label = new Label();
			if (filter.getType().hasHighFrequencyControl()) {
				// High frequency and high Q are read from the filter facade rather than from the
				// Filter itself.
				label.textProperty().bind(Bindings.format("%,.0f", filter.getFilterFacade().highFrequencyProperty()));
			}
			return new SimpleObjectProperty<>(label);
		});

		highQColumn.setCellValueFactory(title -> {
			Filter filter = title.getValue();
			Label label = new Label();
			if (filter.getType().hasHighQControl()) {
				label.textProperty().bind(Bindings.format("%.2f", filter.getFilterFacade().highQProperty()));
			}
			return new SimpleObjectProperty<>(label);
		});


		typeColumn.setCellValueFactory(title -> {
			Filter filter = title.getValue();
			EqualizerFilterType type = filter.getType();
			String asString = type.getAsString();
			Label label = new Label(asString);
			label.setWrapText(true);
			label.setFont(FontManager.getFont("Arial", 10));
			label.setTextAlignment(TextAlignment.CENTER);
			return new SimpleObjectProperty<>(label);
		});

		GUIHelper.addCenterAligned(numberColumn);
		GUIHelper.addCenterAligned(enableColumn);
		GUIHelper.addCenterAligned(layerColumn);
		GUIHelper.addCenterAligned(phaseColumn);
		GUIHelper.addCenterAligned(lowFColumn);
		GUIHelper.addCenterAligned(lowQColumn);
		GUIHelper.addCenterAligned(gainColumn);
		GUIHelper.addCenterAligned(highFColumn);
		GUIHelper.addCenterAligned(highQColumn);
		GUIHelper.addCenterAligned(typeColumn);

		// Min, max and preferred widths are equal so each column keeps a fixed width regardless of
		// the panel width.
		numberColumn.setMinWidth(25);
		numberColumn.setMaxWidth(25);
		numberColumn.setPrefWidth(25);

		enableColumn.setMinWidth(40);
		enableColumn.setMaxWidth(40);
		enableColumn.setPrefWidth(40);

		layerColumn.setMinWidth(30);
		layerColumn.setMaxWidth(30);
		layerColumn.setPrefWidth(30);

		phaseColumn.setMinWidth(55);
		phaseColumn.setMaxWidth(55);
		phaseColumn.setPrefWidth(55);

		lowFColumn.setMinWidth(50);
		lowFColumn.setPrefWidth(50);
		lowFColumn.setMaxWidth(50);

		lowQColumn.setMinWidth(40);
		lowQColumn.setPrefWidth(40);
		lowQColumn.setMaxWidth(40);

		gainColumn.setMinWidth(40);
		gainColumn.setPrefWidth(40);
		gainColumn.setMaxWidth(40);

		highFColumn.setMinWidth(50);
		highFColumn.setPrefWidth(50);
		highFColumn.setMaxWidth(50);

		highQColumn.setMinWidth(40);
		highQColumn.setPrefWidth(40);
		highQColumn.setMaxWidth(40);

		typeColumn.setMinWidth(72);
		typeColumn.setPrefWidth(72);
		typeColumn.setMaxWidth(72);

		// Not sortable; their headers have no match in the sort policy either.
		highFColumn.setSortable(false);
		highQColumn.setSortable(false);

		enableColumn.setSortable(false);

	}

	private void setListeners() {
		// Table selection is pushed to the equalizer; a null selection, as when the table's
		// selection is cleared, is not passed on.
		tableView.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
			Filter newFilter = (Filter) newValue;
			if (newFilter != null) {
				equalizer.selectFilter(newFilter);
			}
		});

		// Equalizer selection is pushed back to the table, clearing the table selection when the
		// equalizer has no selected filter.
		equalizer.selectedFilterProperty().addListener((observable, oldValue, newValue) -> {
			Filter newFilter = newValue;
			if (newFilter == null) {
				tableView.getSelectionModel().select(null);
				return;
			}
			tableView.getSelectionModel().select(newFilter);
		});
	}

	/**
	 * Orders by filter number using the sign convention of ASCENDING and DESCENDING: with
	 * ASCENDING, numbers 2 and 5 give 1 * -1 = -1, so 2 comes first.
	 */
	private Comparator<Filter> getNumberComparator(int sign) {
		return (o1, o2) -> {
			int o1Idx = o1.getFilterFacade().getNumber();
			int o2Idx = o2.getFilterFacade().getNumber();
			int compare = 0;
			if (o1Idx < o2Idx) {
				compare = 1;
			}
			if (o1Idx > o2Idx) {
				compare = -1;
			}
			return compare * sign;
		};
	}


	/**
	 * Same scheme applied to the layer index; equal layers compare as 0 and keep their relative
	 * order.
	 */
	private Comparator<Filter> getLayerComparator(int sign) {
		return (o1, o2) -> {
			int compare = 0;
			int o1Layer = o1.getLayer();
			int o2Layer = o2.getLayer();
			if (o1Layer < o2Layer) {
				compare = 1;
			}
			if (o1Layer > o2Layer) {
				compare = -1;
			}
			return compare * sign;
		};
	}

	/**
	 * Same scheme on low frequency; it also serves the Type header and the initial comparator.
	 */
	protected Comparator<Filter> getFrequencyComparator(int sign) {
		return (o1, o2) -> {
			int compare = 0;
			double o1F = o1.getLowFrequency();
			double o2F = o2.getLowFrequency();
			if (o1F < o2F) {
				compare = 1;
			}
			if (o1F > o2F) {
				compare = -1;
			}
			return compare * sign;
		};
	}

	/**
	 * Same scheme on low Q, the value the Q column displays or derives steepness from.
	 */
	protected Comparator<Filter> getQComparator(int sign) {
		return (o1, o2) -> {
			int compare = 0;
			double o1Q = o1.getLowQ();
			double o2Q = o2.getLowQ();
			if (o1Q < o2Q) {
				compare = 1;
			}
			if (o1Q > o2Q) {
				compare = -1;
			}
			return compare * sign;
		};
	}

	/**
	 * Same scheme on gain.
	 */
	protected Comparator<Filter> getGComparator(int sign) {
		return (o1, o2) -> {
			int compare = 0;
			double o1G = o1.getGain();
			double o2G = o2.getGain();
			if (o1G < o2G) {
				compare = 1;
			}
			if (o1G > o2G) {
				compare = -1;
			}
			return compare * sign;
		};
	}

	public BooleanProperty expandedProperty() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded.set(expanded);
	}

	public boolean isExpanded() {
		return expanded.get();
	}

	/**
	 * Picks the column set and preferred width from the mode and the expanded flag; it is called
	 * from the constructor, from the expanded property and from the mode listener.
	 */
	protected void onVisualizationChanged() {
		double expandedSize = getExpandedSize();
		double smallSize = getSmallSize();

		// FIR lists the layer column and, when expanded, gain, Q, HF and HQ; IIR lists the phase
		// column and, when expanded, gain and Q. Any other mode leaves columns and width as they
		// were.
		switch (equalizer.getMode()) {
			case FIR:
				if (isExpanded()) {
					// setAll replaces the whole column list, so columns not named here are removed
					// from the table.
					tableView.getColumns().setAll(
						enableColumn,
						numberColumn,
						lowFColumn,
						typeColumn,
						layerColumn,
						gainColumn,
						lowQColumn,
						highFColumn,
						highQColumn);
					setPanelWidth(expandedSize);
				} else {
					tableView.getColumns().setAll(
						enableColumn,
						numberColumn,
						lowFColumn,
						typeColumn,
						layerColumn);
					setPanelWidth(smallSize);
				}
				break;
			case IIR:
				if (isExpanded()) {
					tableView.getColumns().setAll(
						enableColumn,
						numberColumn,
						lowFColumn,
						typeColumn,
						phaseColumn,
						gainColumn,
						lowQColumn);
					setPanelWidth(expandedSize);
				} else {
					tableView.getColumns().setAll(
						enableColumn,
						numberColumn,
						lowFColumn,
						typeColumn,
						phaseColumn);
					setPanelWidth(smallSize);
				}
				break;
			default:
				//NOP
				break;
		}
	}

	public TableView<Filter> getTableView() {
		return tableView;
	}

	protected void setPanelWidth(double width) {
		GUIHelper.setPrefWidth(tableView, width);
	}

	protected void setPanelHeight(double height) {
		GUIHelper.setPrefHeight(tableView, height);
	}

	/**
	 * Returns the constant default until the property has been created; after that the property's
	 * value is used, which is 0 if it was created by the property accessor and never set.
	 */
	public double getExpandedSize() {
		if (expandedSize == null) {
			return EXPANDED_SIZE;
		}
		return expandedSize.get();
	}

	/**
	 * Only stores the value; the table width changes the next time the mode or the expanded flag
	 * changes.
	 */
	public void setExpandedSize(double expandedSize) {
		this.expandedSizeProperty().set(expandedSize);
	}

	/**
	 * Created on first request with the value 0, which from then on replaces the constant default
	 * in getExpandedSize.
	 */
	public DoubleProperty expandedSizeProperty() {
		if (expandedSize == null) {
			this.expandedSize = new SimpleDoubleProperty();
		}
		return expandedSize;
	}

	/**
	 * Same lazy default as getExpandedSize, using the small width constant.
	 */
	public double getSmallSize() {
		if (smallSize == null) {
			return SMALL_SIZE;
		}
		return smallSize.get();
	}

	/**
	 * As with the expanded size, the new width is applied only on the next layout change.
	 */
	public void setSmallSize(double smallSize) {
		this.smallSizeProperty().set(smallSize);
	}

	/**
	 * Created on first request with the value 0, which then replaces the small width default.
	 */
	public DoubleProperty smallSizeProperty() {
		if (smallSize == null) {
			this.smallSize = new SimpleDoubleProperty();
		}
		return smallSize;
	}

	public ObjectProperty<Comparator<Filter>> itemsComparatorProperty() {
		return itemsComparator;
	}

	public Comparator<Filter> getItemsComparator() {
		return itemsComparator.get();
	}

	/**
	 * Setting this re-sorts the table at once through the SortedList binding; the sort policy
	 * calls it whenever a header is clicked.
	 */
	public void setItemsComparator(Comparator<Filter> itemsComparator) {
		this.itemsComparator.set(itemsComparator);
	}
}
