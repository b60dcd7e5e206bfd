/*
 * Shows a routing grid sized to fit the window. When a component is set, listeners on width and
 * height submit a task that runs on the FX thread. That task turns the current size into row and
 * column counts, looks up the device's grid pane class for the element's class code, and builds it
 * by reflection. It then puts the pane in the container and detaches the listeners, so the grid is
 * built once. dispose releases the panes, the listeners and the held strong references.
 */
package pro.alvetro.components.presentation.stage.routingmatrix;

import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.patchgrid.ChannelToChannelRoutingPane;
import pro.alvetro.components.presentation.patchgrid.PatchGridClassMapper;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

public class RoutingMatrixChildStageContent extends ChildStageContent<RoutingMatrixSpillBuildingElement> {
	/**
	 * These are the width per column and height per row used to turn the content size into grid
	 * counts.
	 */
	public final static double CLEARANCE_COLS = 21.33;
	public final static double CLEARANCE_ROWS = 22.00;

	private StackPane container;
	/**
	 * init sets rows and cols to 8; they hold the last computed counts and are compared with fresh
	 * ones to decide whether to rebuild.
	 */
	protected IntegerProperty rows;
	protected IntegerProperty cols;
	ChannelToChannelRoutingPane fullScreenMatrixPane;
	/**
	 * Starts with no referent and is only read in dispose.
	 */
	protected SoftReference<ChannelToChannelRoutingPane> matrixPaneRef = new SoftReference<>(null);

	/**
	 * This holds the weak wrapper; the lambda it wraps stays alive only through
	 * storeStrongReference.
	 */
	private InvalidationListener expandSizeListener;
	private Text text;

	public RoutingMatrixChildStageContent(RoutingMatrixSpillBuildingElement childWindowComponent) {
		super(childWindowComponent);
	}

	@Override
	protected void init() {
		this.rows = new SimpleIntegerProperty(8);
		this.cols = new SimpleIntegerProperty(8);
		this.container = new StackPane();
		setContent(this.container, ContentPos.CENTER);
	}

	@Override
	protected void onChildWindowComponentChanged(RoutingMatrixSpillBuildingElement oldValue,
			RoutingMatrixSpillBuildingElement newValue) {
		super.onChildWindowComponentChanged(oldValue, newValue);
		if (Objects.isNull(newValue)) {
			return;
		} else {
			// Only the first non-null component installs the listener; later changes reuse it.
			if (Objects.isNull(this.expandSizeListener)) {
				// builds the matrix once for the first settled size, then detaches itself
				InvalidationListener expandSizeListenerStrong = observable -> {
					// Every size change submits under the same id, built from this class and 17,
					// whatever the instance.
					RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
						@Override
						public Integer getRunOnceRunnableId() {
							return Objects.hash(RoutingMatrixChildStageContent.class, 17);
						}

						@Override
						public void run() {
							// Sizes are read and the container is changed on the FX thread.
							ThreadHelper.moveToFXThread(() -> {
								double currentWidth = RoutingMatrixChildStageContent.this.getWidth();
								double nCols = currentWidth / CLEARANCE_COLS;
								// This takes whole blocks of 8 and drops one block. Width 800
								// gives 800/21.33 ≈ 37.5, then 4.69, then 4, then (4−1)×8 = 24
								// columns. Height 800 gives 36.4, then 4, then 24 rows. Below
								// about 171 pixels the result is −8.
								int currentCols = (((int) (nCols / 8)) - 1) * 8;
								double currentHeight = RoutingMatrixChildStageContent.this.getHeight();
								double nRows = currentHeight / CLEARANCE_ROWS;
								int currentRows = (((int) (nRows / 8)) - 1) * 8;
								// When both counts already match, nothing is built and any
								// existing pane is kept.
								if (RoutingMatrixChildStageContent.this.cols.get() != currentCols
										|| RoutingMatrixChildStageContent.this.rows.get() != currentRows) {
									computeDimensions();
									RoutingMatrixSpillBuildingElement buildingElement = RoutingMatrixChildStageContent.this
											.getChildWindowComponent();
									if (buildingElement != null) {
										VirtualDeviceFX virtualDeviceFX = buildingElement.getVirtualDeviceFX();
										Integer classCode = buildingElement.getClassCode();
										DeviceGUIExtension deviceGUIExtension = PlugInManagerComponents.getInstance()
												.getIPlugInManager().getDeviceGUIExtension(virtualDeviceFX);
										Class<? extends ChannelToChannelRoutingPane> theClass = null;
										// The pane class is found by inverting the mapper's
										// class-to-code map with the element's class code. No
										// mapper or no match means no pane.
										if (deviceGUIExtension.getPatchGridClassMapper() != null) {
											PatchGridClassMapper mapper = (PatchGridClassMapper) deviceGUIExtension
													.getPatchGridClassMapper();
											theClass = mapper.classes().inverse().get(classCode);
										}
										if (theClass != null) {
											try {
												// The class needs a public (VirtualDeviceFX, int,
												// int) constructor. Counts are clamped to at least
												// 1, and any reflective failure is logged, leaving
												// the previous pane in place.
												Constructor<? extends ChannelToChannelRoutingPane> constructor = theClass
														.getConstructor(VirtualDeviceFX.class, int.class, int.class);
												ChannelToChannelRoutingPane matrixPane = constructor
														.newInstance(virtualDeviceFX, Math.max(currentRows, 1),
																Math.max(currentCols, 1));
												matrixPane.setSpillable(false);
												matrixPane.getGridPane().setAlignment(Pos.CENTER);
												fullScreenMatrixPane = matrixPane;
											} catch (Exception e) {
												LogManager.getLogger().error(e.getMessage(), e);
											}
										}
									}
								}
								if (fullScreenMatrixPane != null) {
									// setAll replaces whatever the container held.
									container.getChildren().setAll(fullScreenMatrixPane);
								}
								// The listeners come off after the first run even if no pane was
								// built, so later resizes never rebuild.
								widthProperty().removeListener(expandSizeListener);
								heightProperty().removeListener(expandSizeListener);
							});

						}
					}, 200);
				};

				this.expandSizeListener = new WeakInvalidationListener(expandSizeListenerStrong);
				storeStrongReference(expandSizeListenerStrong);
				widthProperty().addListener(this.expandSizeListener);
				heightProperty().addListener(this.expandSizeListener);
			}
		}
	}

	/**
	 * Uses the same formula as the listener and stores the results, so the next comparison sees
	 * the new counts.
	 */
	private void computeDimensions() {
		double currentWidth = getWidth();
		double nCols = currentWidth / CLEARANCE_COLS;
		int colsValue = (((int) (nCols / 8)) - 1) * 8;
		this.cols.set(colsValue);
		double currentHeight = getHeight();
		double nRows = currentHeight / CLEARANCE_ROWS;
		int rowsValue = (((int) (nRows / 8)) - 1) * 8;
		this.rows.set(rowsValue);
	}

	@Override
	public void dispose() {
		super.dispose();
		// Both panes are disposed and their references cleared. Clearing the strong set then lets
		// the weak listener's lambda be collected.
		ChannelToChannelRoutingPane matrixPane = this.matrixPaneRef.get();
		if (matrixPane != null) {
			matrixPane.dispose();
		}
		this.matrixPaneRef = null;
		if (fullScreenMatrixPane != null) {
			this.fullScreenMatrixPane.dispose();
		}
		this.fullScreenMatrixPane = null;
		widthProperty().removeListener(this.expandSizeListener);
		heightProperty().removeListener(this.expandSizeListener);
		this.expandSizeListener = null;
		getStrongReferencesSet().clear();
		
	}

}
