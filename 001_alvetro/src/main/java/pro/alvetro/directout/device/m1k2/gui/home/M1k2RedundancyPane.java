/*
 * Shows the sixteen input ports in two rows of eight, each with a status LED. Under each port sits
 * a redundancy chooser, which gains a second LED for whichever port is picked as its partner. The
 * layout comes from an FXML file that uses this object as both root and controller, so loading
 * fills the grid field and then calls initialize. Each chooser is also wrapped for snapshot scope
 * handling, and alt-clicking one of them sets the scope state of all the others at once.
 */
package pro.alvetro.directout.device.m1k2.gui.home;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotFacade;
import pro.alvetro.directout.device.m1k2.gui.common.InputPortLabel;
import pro.alvetro.directout.device.m1k2.gui.common.MADISyncLockStatus;
import pro.alvetro.directout.device.m1k2.gui.common.RedundancyCmb;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class M1k2RedundancyPane extends RefsTabStackPane {

	private final VirtualDeviceFX virtualDeviceFX;
	
	@FXML
	private GridPane grid;

	private final List<SnapshotFacade> rectangles;
	
	public M1k2RedundancyPane(M1k2Home home) {
		this.virtualDeviceFX = home.getVirtualDeviceFX();
		// Must exist before load, because initialize runs during load and adds to this list.
		rectangles = new ArrayList<>();
		final var fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/m1k2_redundancy_pane.fxml"));
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);

		try {
			fxmlLoader.load();
		} catch (final IOException ex) {
			final Logger logger = LogManager.getLogger();
			logger.error(ex.getMessage(), ex);
		}
	}
	
	@FXML
	private void initialize() {
		final var topPortLabelBox = new HBox(5);
		final var topRedundancyBox = new HBox(5);
		final var botPortLabelBox = new HBox(5);
		final var botRedundancyBox = new HBox(5);
		// Port indices are zero-based: at i = 3 the top half holds port 3 with LED 4, and the
		// bottom half holds port 11 with LED 12.
		for (var i = 0; i < 8; i++) {
			final var topInputPortLabel = new InputPortLabel(virtualDeviceFX, i);
			final var topCmb = new RedundancyCmb(virtualDeviceFX, new DefaultControlParameter("port", i));

			final var botInputPortLabel = new InputPortLabel(virtualDeviceFX, i+ 8);
			topInputPortLabel.setSize(100.0, 25);
			botInputPortLabel.setSize(100.0, 25);

			final var botCmb = new RedundancyCmb(virtualDeviceFX, new DefaultControlParameter("port", i + 8));

			final var topLabelBox = createStaticLedContainer(topInputPortLabel, i);
			final var topHBox = createDynamicLedContainer(topCmb, i);
			
			final var botLabelBox = createStaticLedContainer(botInputPortLabel, i + 8);
			final var botHBox = createDynamicLedContainer(botCmb, i + 8);

			// The list ends up interleaved as top 0, bottom 0, top 1, bottom 1 and so on, 16
			// entries in all.
			rectangles.add(SnapshotComponentWrapper.getWrapFromNode(topCmb));
			rectangles.add(SnapshotComponentWrapper.getWrapFromNode(botCmb));

			topPortLabelBox.getChildren().add(topLabelBox);
			topRedundancyBox.getChildren().add(topHBox);
			botPortLabelBox.getChildren().add(botLabelBox);
			botRedundancyBox.getChildren().add(botHBox);
		}

		for (final var rectangle : rectangles) {
			final var shape = rectangle.getShape();
			// Alt-click applies the toggled scope-set state to all other rectangles
			shape.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
				if (!event.isAltDown()) {
					return;
				}
				// Read from the clicked wrap at the moment of the click; that wrap is skipped
				// below, so this handler changes only the other fifteen.
				final var inScopeSet = !rectangle.isFullyInScopeSet();
				for (final var element : rectangles) {
					if (rectangle.equals(element)) {
						continue;
					}
					element.setAllPropertiesTo(inScopeSet);
				}
			});
		}

		// Row 2 is left unused, separating the top eight ports from the bottom eight.
		grid.add(topPortLabelBox, 1, 0);
		grid.add(topRedundancyBox, 1, 1);
		grid.add(botPortLabelBox, 1, 3);
		grid.add(botRedundancyBox, 1, 4);
	}
	
	/**
	 * Wraps a chooser in a fixed 130 px box and keeps a partner LED in slot 1 that follows the
	 * port's redundancy property.
	 */
	private HBox createDynamicLedContainer(final RedundancyCmb cmb, final int port) {
		final var hBox = new HBox(3, cmb);
		hBox.setAlignment(Pos.CENTER_LEFT);
		hBox.setMaxWidth(130.0);
		hBox.setMinWidth(130.0);
		hBox.setPrefWidth(130.0);

		// Property names are one-based, so port 0 reads inputRedundancyPort1.
		final var redundancyProperty = virtualDeviceFX.getProperty(String.format("inputRedundancyPort%d",  port + 1));
		final InvalidationListener invalidationListener = observable -> {
			final var newValue = redundancyProperty.getValue();
			// Any value that is not an Integer, null included, leaves the box unchanged.
			if (!(newValue instanceof Integer)) {
				return;
			}
			final var redPort = (int)newValue;
			// Slot 1 holds the previous partner LED; it is dropped first, so at most one partner
			// LED is shown.
			if (hBox.getChildren().size() > 1) {
				hBox.getChildren().remove(1);
			}
			// A port chosen as its own partner gets no LED: for port 2, a value of 5 shows the LED
			// for port 6, and a value of 2 shows none.
			if (redPort != port) {
				final var newLed = new MADISyncLockStatus(virtualDeviceFX, redPort + 1);
				hBox.getChildren().add(1, newLed);
			}
		};
		// The property holds the listener only weakly, and the strong reference stored on the pane
		// keeps it alive. The listener is not run here, so a partner LED first appears on a later
		// change.
		redundancyProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
		storeStrongReference(invalidationListener);

		return hBox;
	}

	/**
	 * Uses the same fixed 130 px width as the chooser boxes, so each label lines up with the
	 * chooser beneath it.
	 */
	private HBox createStaticLedContainer(final InputPortLabel label, final int port) {
		final var led = new MADISyncLockStatus(virtualDeviceFX, port + 1);
		final var hBox = new HBox(3, label, led);
		hBox.setMaxWidth(130.0);
		hBox.setMinWidth(130.0);
		hBox.setPrefWidth(130.0);
		hBox.setAlignment(Pos.CENTER_LEFT);
		return hBox;
	}
}
