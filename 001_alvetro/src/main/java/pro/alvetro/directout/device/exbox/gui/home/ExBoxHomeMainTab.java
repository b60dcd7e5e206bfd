/*
 * Builds the home tab of an ExBox device as three columns in a BorderPane. The left column holds
 * clock status LEDs, a fast-source label and the clock-base and sample-rate controls. The centre
 * holds the port routing pane. The right column holds EARS controls. Before any layout is built,
 * checkFWVersion computes oldFWVersion from the device, and that flag chooses the right column.
 * Old firmware gets global EARS mode buttons plus BLDS info; newer firmware gets a per-port status
 * grid. After the layout is in place, initSnapshots wraps the old-firmware controls for snapshots,
 * and it relies on the fields that only the old-firmware branch fills.
 */
package pro.alvetro.directout.device.exbox.gui.home;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.directout.device.exbox.gui.ExBoxFastSrcActiveLabel;
import pro.alvetro.directout.device.exbox.gui.guicontrol.BLDSInfo;
import pro.alvetro.directout.device.exbox.gui.guicontrol.SampleRateGuiFactory;
import pro.alvetro.directout.device.exbox.gui.guicontrol.button.ClockBaseButton;
import pro.alvetro.directout.device.exbox.gui.guicontrol.button.EARSAutoBtn;
import pro.alvetro.directout.device.exbox.gui.guicontrol.button.EARSForceBackupBtn;
import pro.alvetro.directout.device.exbox.gui.guicontrol.button.EARSForceMainBtn;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.BNCLabel;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.BNCLed;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.INTLed;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.PTPLed;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.SCLed;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.SFPLed;
import pro.alvetro.directout.device.exbox.gui.home.routing.ExBoxPortRoutingPane;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusIndicationPortBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusPortReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.util.ExBoxEARSPortEnum;
import pro.alvetro.directout.device.exbox.util.ExBoxBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxHomeMainTab extends TabStackPane {
    
    /**
     * Colour of the vertical lines drawn on both sides of the routing pane.
     */
    private static final Color SEPARATOR_COLOR = Color.BLACK;
    
    /**
     * Owning device home. It supplies the VirtualDeviceFX that every control here is bound to.
     */
    private final DeviceHome home;
    
    /**
     * The three mode buttons and bldsInfo are assigned only when oldFWVersion is true; otherwise
     * they stay null.
     */
    private EARSAutoBtn        earsAutoBtn;
    private EARSForceMainBtn   earsForceMainBtn;
    private EARSForceBackupBtn earsForceBackupBtn;
    private BLDSInfo           bldsInfo;
    /**
     * Computed by this tab from the device itself, not read from the home. The pattern is the same
     * one BasicExBoxHome uses.
     */
    private boolean			   oldFWVersion;
    
    public ExBoxHomeMainTab (final DeviceHome home) {
        this.home = home;
        initialize ();
    }
    
    private void initialize () {
        final VirtualDeviceFX virtualDeviceFX = this.home.getVirtualDeviceFX ();
        // Must run first, because the right-hand column below branches on the flag this call sets.
        checkFWVersion(virtualDeviceFX);
        final BorderPane borderPane = new BorderPane ();
        
        // Each LED row is an HBox with a 3-pixel gap, pairing an LED created with the value 9 and
        // its caption. BNC uses a device-bound label instead of a fixed text.
        final VBox indicators = new VBox (5);
        indicators.setPadding (new Insets (15d));
        indicators.getChildren ().add (
                    new HBox (3, new PTPLed (virtualDeviceFX, 9), new StackPane (new Label ("PTP"))));
        indicators.getChildren ().add (
                    new HBox (3, new SFPLed (virtualDeviceFX, 9), new StackPane (new Label ("SFP"))));
        indicators.getChildren ().add (
                    new HBox (3, new BNCLed (virtualDeviceFX, 9), new StackPane (new BNCLabel (virtualDeviceFX))));
        indicators.getChildren ().add (
                    new HBox (3, new SCLed (virtualDeviceFX, 9), new StackPane (new Label ("SC"))));
        indicators.getChildren ().add (
                    new HBox (3, new INTLed (virtualDeviceFX, 9), new StackPane (new Label ("INT"))));
        {
            final StackPane spacing = new StackPane ();
            // An empty pane with vertical grow set to ALWAYS takes up the spare height. This
            // pushes the fast-source label and the clock and sample-rate rows to the bottom of the
            // column.
            VBox.setVgrow (spacing, Priority.ALWAYS);
            indicators.getChildren ().add (spacing);
        }
        {
            final ExBoxFastSrcActiveLabel exBoxFastSrcActiveLabel = new ExBoxFastSrcActiveLabel (virtualDeviceFX);
            indicators.getChildren ().add (new StackPane (exBoxFastSrcActiveLabel));
        }
        // One bundle lookup serves the clock_base and sample_rate captions.
        final MultiBundle bundle =ExBoxBundle.getAllBundlesAbove ();
        {
            final BorderPane clockPane = new BorderPane ();
            clockPane.setLeft (new StackPane (new Label (bundle.getString ("clock_base"))));
            final ClockBaseButton cbb = new ClockBaseButton (virtualDeviceFX);
            clockPane.setRight (cbb);
            indicators.getChildren ().add (clockPane);
        }
        {
            final BorderPane ratePane = new BorderPane ();
            ratePane.setLeft (new StackPane (new Label (bundle.getString ("sample_rate"))));
            ratePane.setRight (SampleRateGuiFactory.buildSampleRateButton (virtualDeviceFX));
            // The 10-pixel spacer in the centre keeps the caption and the sample-rate button
            // apart.
            ratePane.setCenter (GUIHelper.createSpacingH (10));
            
            
            
            indicators.getChildren ().add (ratePane);
        }
        
        // CENTER   
        final Border mainBorder = new Border (
                    new BorderStroke (
                            SEPARATOR_COLOR,
                            BorderStrokeStyle.SOLID,
                            CornerRadii.EMPTY,
                            new BorderWidths (0, 1, 0, 1),
                            Insets.EMPTY));
        
        // BorderWidths takes top, right, bottom, left, so the 0, 1, 0, 1 border above draws lines
        // only on the left and right edges of this pane.
        final ExBoxPortRoutingPane exBoxPortRoutingPane = new ExBoxPortRoutingPane (virtualDeviceFX);
        exBoxPortRoutingPane.setBorder (mainBorder);
        exBoxPortRoutingPane.setPadding (new Insets (15d, 0d, 0d, 0d));
        
        final StackPane right = new StackPane ();
        
        // EARS controls depend on the firmware version
        if (oldFWVersion) {
             // standard EARS mode buttons and BLDS info
            final GridPane earsMode = new GridPane ();
            // Three fixed 100-pixel centred columns hold the three 90 by 25 buttons on one row.
            earsMode.getColumnConstraints ().add (new ColumnConstraints (100, 100, 100, Priority.ALWAYS, HPos.CENTER, true));
            earsMode.getColumnConstraints ().add (new ColumnConstraints (100, 100, 100, Priority.ALWAYS, HPos.CENTER, true));
            earsMode.getColumnConstraints ().add (new ColumnConstraints (100, 100, 100, Priority.ALWAYS, HPos.CENTER, true));
            // These fields are reused by initSnapshots, which expects them to be set whenever
            // oldFWVersion is true.
            earsAutoBtn = new EARSAutoBtn (virtualDeviceFX, 90, 25);
            earsMode.add (earsAutoBtn, 0, 0);
            earsForceMainBtn = new EARSForceMainBtn (virtualDeviceFX, 90, 25, "Force Main");
            earsMode.add (earsForceMainBtn, 1, 0);
            earsForceBackupBtn = new EARSForceBackupBtn (virtualDeviceFX, 90, 25, "Force Backup");
            earsMode.add (earsForceBackupBtn, 2, 0);
            
            bldsInfo = new BLDSInfo (virtualDeviceFX);
            final VBox vBox = new VBox (
            		15d, 
            		new StackPane (new Label (ExBoxBundle.getAllBundlesAbove ().getString("ears_std"))),
            		bldsInfo, 
            		earsMode);
            vBox.setPadding (new Insets (60d, 15d, 0d, 15d));
            
            // setAll replaces whatever the right pane held with this single column.
            right.getChildren ().setAll (vBox);
        } else {
        	// compact EARS status per port
            GUIHelper.setPrefWidth (right, 330d);
            
            final GridPane grid = new GridPane ();
            grid.setHgap (15d);
            grid.setVgap (7.5d);
            grid.setAlignment (Pos.CENTER);
            right.getChildren ().setAll (grid);
            
            // Row 0 holds the column headings, with column 0 left empty for the port names below.
            GridPaneUtilities.replaceNode (grid, new StackPane (new Label ("Now Active")), 1, 0);
            GridPaneUtilities.replaceNode (grid, new StackPane (new Label ("Trigger")), 2, 0);
            
            // Each port gets row code + 1, because row 0 is taken by the headings. For example, a
            // port with code 0 lands in row 1. Column 0 shows its description, column 1 its
            // read-only active state, and column 2 its trigger control.
            for (final ExBoxEARSPortEnum port : ExBoxEARSPortEnum.values ()) {
                final int code = port.getCode ();
                GridPaneUtilities.replaceNode (grid, new StackPane (new Label (port.getDescription ())), 0, code + 1);
                
                final ExBoxEARSStatusPortReadOnlyBtn nowActive = 
                        new ExBoxEARSStatusPortReadOnlyBtn (virtualDeviceFX, code);
                GridPaneUtilities.replaceNode (grid, nowActive, 1, code + 1);
                
                final ExBoxEARSStatusIndicationPortBtn nowActiveStatus = 
                        new ExBoxEARSStatusIndicationPortBtn (virtualDeviceFX, code);
                GridPaneUtilities.replaceNode (grid, nowActiveStatus, 2, code + 1);
            }
            
        }
        
        borderPane.setLeft (indicators);
        borderPane.setCenter (exBoxPortRoutingPane);
        borderPane.setRight (right);
        
        // The tab contains only the BorderPane. Snapshot wrapping follows, once every control has
        // been placed in its parent.
        getChildren ().addAll (borderPane);
        
        initSnapshots ();
    }

	/**
	 * Registers snapshot wrappers for the old-firmware EARS controls. It does nothing for newer
	 * firmware, whose controls are not held in fields.
	 */
	private void initSnapshots () {
		if (oldFWVersion) {
			VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
			PropertyFX propertyFX = virtualDeviceFX.getProperty("forcechange");
			// earsAutoBtn.getParent() is the earsMode grid, because the button was added to it in
			// initialize(). The three mode buttons are tied to the forcechange property.
			SnapshotComponentWrapper.wrap(virtualDeviceFX, propertyFX, earsAutoBtn.getParent(), earsAutoBtn,
					earsForceMainBtn, earsForceBackupBtn);
			propertyFX = virtualDeviceFX.getProperty("blds");
			GridPane gridPane = bldsInfo.getContainer();
			// Walks BLDSInfo's grid by position: child 5 must be a StackPane whose first child is
			// an HBox, and that HBox's second child is wrapped with the blds property. If BLDSInfo
			// changes its layout order, these casts and indexes fail.
			StackPane stackPane = (StackPane) gridPane.getChildren().get(5);
			HBox hbox = (HBox) stackPane.getChildren().get(0);
			Node node = hbox.getChildren().get(1);
			SnapshotComponentWrapper.wrap(virtualDeviceFX, propertyFX, bldsInfo, node);
		}
	}

    /**
     * Duplicates the test in BasicExBoxHome.init(). RAV devices use the firmware string with build
     * and also accept 1.7 strings whose dotted parts have only digits 0 to 8. matches() requires
     * the whole string to fit one alternative.
     */
    private void checkFWVersion(VirtualDeviceFX virtualDeviceFX) {
		String firmware = virtualDeviceFX.getStatusProperty("firmware").getValue(String.class);
		boolean isRav = Objects.equals(virtualDeviceFX.getDeviceType(), "ExBox.RAV");
		String regex;
		if (isRav) {
			firmware = ExBoxController.getFirmwareWithBuild(virtualDeviceFX);
			regex = "^(1\\.[3-6](\\.\\d+)*)|(1\\.7(\\.[0-8]+)*)$";
		} else {
			regex = "^(1\\.[3-6](\\.\\d+)*)$";
		}
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(firmware);
		oldFWVersion = matcher.matches();
    }

}
