/*
 * Shows two input-manager panels side by side, driven by a DoubleParallelChoice that supplies an
 * index offset plus a selected left and right index. The absolute manager index on each side is
 * offset plus selected index. Listeners refresh the panels whenever the selection or offset
 * changes and record the selected pair in the current tab's info. Each refresh rebuilds that
 * side's context menu, whose items send reset commands to the device. Double-clicking the external
 * icon opens a spill window for the current offset, and setSelectedTabKeys restores the pair of
 * selections after the base class has switched tabs.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javafx.beans.InvalidationListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import pro.alvetro.components.presentation.stagecomponent.parallelchoice.DoubleParallelChoice;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerSpillBuildingElement;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.ControllerMessage;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ThreadHelper;

public abstract class ProdigyInputManagerTab extends TabStackPane
{
	/**
	 * Loaded from the classpath when the class loads; requireNonNull fails at that point if the
	 * resource is absent.
	 */
	private static final Image TO_EXTERNAL =
			new Image(Objects.requireNonNull(ProdigyInputManagerTab.class.getClassLoader().getResourceAsStream("images/small/external.png")));

	private static final String STANDARD_CONTEXT_MENU = "-fx-accent: -alvetro-accent;-fx-text-fill: -fx-high-contrast-text;";

	protected final ProdigyHome home;

	protected DoubleParallelChoice doubleParallelChoice;

	protected ProdigyInputManagerPanel leftInputManager;
	protected ProdigyInputManagerPanel rightInputManager;

	private ImageView toExternal;

	public ProdigyInputManagerTab(ProdigyHome home)
	{
		this.home = home;
		// init must run first, because updateLeft and updateRight read doubleParallelChoice and
		// the two panels it creates.
		init();
		updateLeft();
		updateRight();
	}

	private void init()
	{
		tabSelector = new DeviceTabSelector(home);
		doubleParallelChoice = new DoubleParallelChoice();

		leftInputManager = createInputManagerPanel();
		rightInputManager = createInputManagerPanel();

		initTabSelector();
		// The listeners below are attached after this call, so the constructor's explicit
		// updateLeft and updateRight calls load the initial panels.
		tabSelector.selectFirstTab();

		// A change of a selected index stores both indexes in the tab info and refreshes only that
		// side, while an offset change refreshes both sides without touching the tab info.
		doubleParallelChoice.selectedLeftIndexProperty().addListener((InvalidationListener) observable ->
		{
			updateAdditionalIndexes();
			updateLeft();
		});

		doubleParallelChoice.selectedRightIndexProperty().addListener((InvalidationListener) observable ->
		{
			updateAdditionalIndexes();
			updateRight();
		});

		doubleParallelChoice.indexOffsetProperty().addListener((InvalidationListener) observable ->
		{
			updateLeft();
			updateRight();
		});

		toExternal = new ImageView(TO_EXTERNAL);
		toExternal.setFitWidth(19);
		toExternal.setFitHeight(19);

		HBox hBox = new HBox(5, leftInputManager, doubleParallelChoice, rightInputManager);
		hBox.setAlignment(Pos.CENTER);

		HBox upper = new HBox(55, tabSelector, toExternal);
		upper.setAlignment(Pos.CENTER);

		VBox vBox = new VBox(5, upper, hBox);
		vBox.setAlignment(Pos.CENTER);
		getChildren().setAll(vBox);
		setPadding(new Insets(5));

		addSpillListener();
	}

	protected void addSpillListener()
	{
		VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

		toExternal.addEventHandler(MouseEvent.MOUSE_CLICKED, event ->
		{
			// Reacts only to a primary-button double click.
			if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2)
			{
				int index = doubleParallelChoice.getIndexOffset();
				// A negative offset means there is no valid position, so no window opens.
				if (index < 0)
				{
					return;
				}

				Window window = getScene().getWindow();
				InputManagerSpillBuildingElement buildingElement =
						new InputManagerSpillBuildingElement(virtualDeviceFX, index);

				LayoutManager.openWindow(buildingElement, window);
			}
		});
	}

	protected abstract ProdigyInputManagerPanel createInputManagerPanel();

	protected abstract void initTabSelector();

	private void updateAdditionalIndexes()
	{
		int indexOffset = doubleParallelChoice.getIndexOffset();
		int leftIndex = doubleParallelChoice.getSelectedLeftIndex();
		int rightIndex = doubleParallelChoice.getSelectedRightIndex();

		// Each tab covers eight managers, so offset 16 maps to tab index 2, which keeps the
		// current left and right selection.
		TabInfo tabInfo = tabSelector.getTabInfoHolder().getByIndex(indexOffset / 8);
		tabInfo.setAdditionalIndexes(new int[]{leftIndex, rightIndex});
	}

	private void updateLeft()
	{
		int indexOffset = doubleParallelChoice.getIndexOffset();
		int leftIndex = doubleParallelChoice.getSelectedLeftIndex();
		// For example, offset 8 with left index 3 selects manager 11.
		int index = indexOffset + leftIndex;

		// A negative sum means nothing is selected, so the panel and menu are left as they were.
		if (index < 0)
		{
			return;
		}

		ProdigyInputManagerFacade inputManager = getInputManager(index);

		leftInputManager.setInputManager(inputManager);

		// A new menu is built on every refresh and replaces the previous one on this side.
		ContextMenu contextMenu = new ContextMenu();

		MenuItem resetSelected = new MenuItem("Reset Selected");

		resetSelected.setOnAction(event -> {
			// Reads the index at click time rather than capturing it, so the item acts on whatever
			// is selected when the menu is used.
			int inputMngIdx = doubleParallelChoice.getSelectedLeftIndex() + doubleParallelChoice.getIndexOffset();
			resetInputManager(inputMngIdx);
		});

		MenuItem resetAll = new MenuItem("Reset All");
		resetAll.setOnAction(event -> {
			// Resets the eight managers of the current offset; offset 8 resets 8 through 15.
			for (int i = 0; i < 8; i++)
			{
				int inputMngIdx = i + doubleParallelChoice.getIndexOffset();
				resetInputManager(inputMngIdx);
			}
		});

		contextMenu.getItems().setAll(resetSelected, resetAll);

		contextMenu.setStyle(STANDARD_CONTEXT_MENU);

		doubleParallelChoice.setLeftContextMenu(contextMenu);
	}

	private void updateRight()
	{
		int indexOffset = doubleParallelChoice.getIndexOffset();
		int rightIndex = doubleParallelChoice.getSelectedRightIndex();
		int index = indexOffset + rightIndex;

		if (index < 0)
		{
			return;
		}

		ProdigyInputManagerFacade inputManager = getInputManager(index);
		rightInputManager.setInputManager(inputManager);

		ContextMenu contextMenu = new ContextMenu();

		MenuItem resetSelected = new MenuItem("Reset Selected");
		resetSelected.setOnAction(event -> {
			int inputMngIdx = doubleParallelChoice.getSelectedRightIndex() + doubleParallelChoice.getIndexOffset();
			resetInputManager(inputMngIdx);
		});

		MenuItem resetAll = new MenuItem("Reset All");
		resetAll.setOnAction(event -> {
			for (int i = 0; i < 8; i++)
			{
				int inputMngIdx = i + doubleParallelChoice.getIndexOffset();
				resetInputManager(inputMngIdx);
			}
		});

		contextMenu.getItems().setAll(resetSelected, resetAll);
		contextMenu.setStyle(STANDARD_CONTEXT_MENU);

		doubleParallelChoice.setRightContextMenu(contextMenu);
	}

	protected abstract ProdigyInputManagerFacade getInputManager(int idx);

	private void resetInputManager(int idx)
	{
		// Sends one device command whose text ends with the absolute index, such as
		// "reset_input_manager_11".
		ControllerMessage.createFor(home.getVirtualDeviceFX())
				.withPayload(NetworkMessage.NETWORK_CMD, "reset_input_manager_" + idx)
				.send();
	}

	@Override
	protected void delete()
	{
		super.delete();
		// The panels are released after the base cleanup, since they are not released by
		// super.delete.
		leftInputManager.dispose();
		rightInputManager.dispose();
	}

	@Override
	public Future<Void> setSelectedTabKeys(TabKey... keys)
	{
		// Runs off the FX thread and blocks until the base tab switch finishes; a failure there is
		// only printed, and the index restore below still runs.
		return CompletableFuture.runAsync(() ->
		{
			try
			{
				super.setSelectedTabKeys(keys).get();
			}
			catch (InterruptedException | ExecutionException e)
			{
				e.printStackTrace();
			}

			// The index setters fire listeners that change UI nodes, so they must run on the FX
			// thread.
			ThreadHelper.moveToFXThread(() ->
			{
				// The first key names the tab, and keys[1] and keys[2] hold the left and right
				// indexes as decimal text.
				if (keys.length <= 1)
				{
					return;
				}

				doubleParallelChoice.setSelectedLeftIndex(Integer.parseInt(keys[1].value()));
				doubleParallelChoice.setSelectedRightIndex(Integer.parseInt(keys[2].value()));
			});
		});
	}
}
