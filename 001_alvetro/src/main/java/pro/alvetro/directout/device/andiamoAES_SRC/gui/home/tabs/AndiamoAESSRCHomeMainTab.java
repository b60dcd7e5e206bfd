/*
 * Builds the device's home tab by loading a grid from an FXML layout and framing it with a left
 * column and a right column. The left column holds labelled status LEDs plus clock base and sample
 * rate buttons, and the right column holds a hidden mute-all button. Loading the layout calls
 * initialize, which reads the device model from the home, replaces placeholder children in grid
 * rows 1, 2, 3 and 6 by column order, then removes rows 3, 5 and 6. The row-1 controls are
 * gathered into four lists that initSnapshot reads afterwards, so it must run after they are
 * filled.
 */
package pro.alvetro.directout.device.andiamoAES_SRC.gui.home.tabs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.controls.AESSClockSourceStatus;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.controls.AESSignal;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.controls.AESStatus;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.controls.SRCSelector;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.controls.SRCStatus;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.AndiamoAESSRCHome;
import pro.alvetro.directout.gui.andiamo.button.ClockBaseBtn;
import pro.alvetro.directout.gui.andiamo.button.MuteAllBtn;
import pro.alvetro.directout.gui.andiamo.button.SampleRateBtn;
import pro.alvetro.directout.gui.andiamo.labels.Madi1Label;
import pro.alvetro.directout.gui.andiamo.labels.Madi2Label;
import pro.alvetro.directout.gui.andiamo.led.InternalSyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.MADI1SyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.MADI2SyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.WCKSyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.WCKTermStatus;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoAESSRCHomeMainTab extends TabStackPane {
    /**
     * Radius passed to every LED built in initialize.
     */
    private static final double LED_RADIUS = 8;
    private static final double HBOX_SPACING = 7.;
    private static final Color SEPARATOR_COLOR = Color.BLACK;


    /**
     * Root handed to the FXML loader, so the loaded layout, grid included, lives under it;
     * initialize later places it in the centre of a BorderPane.
     */
    private final StackPane content;
    /**
     * Injected by the FXML loader from the layout; it is set before initialize runs, which is the
     * first place it is read.
     */
    @FXML
    protected GridPane grid;
    private VirtualDeviceFX virtualDeviceFX;
    /**
     * One list per group of four row-1 cells, holding the selector and status nodes made for that
     * group; each is passed to initSnapshot with its matching property.
     */
    private List<Node> aesIn1_8;
    private List<Node> aesIn9_16;
    private List<Node> aesIn17_24;
    private List<Node> aesIn25_32;
    private final AndiamoAESSRCHome home;

    public AndiamoAESSRCHomeMainTab(AndiamoAESSRCHome home) {
        // home must be assigned before load, because load calls initialize, which reads the device
        // model from home.
        this.home = home;
        content = new StackPane();

        FXMLLoader loader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/andiamoAES_SRC/HomeMainTab.fxml"));
        loader.setController(this);
        // With this object as controller and content as root, load injects the @FXML fields and
        // then calls initialize; an IOException from load is rethrown unchecked.
        loader.setRoot(content);
        try {
            loader.load();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    @FXML
    protected void initialize() {
        // Fetched once here, and every control built below is bound to this same model.
        virtualDeviceFX = home.getVirtualDeviceFX();

        aesIn1_8 = new ArrayList<>();
        aesIn9_16 = new ArrayList<>();
        aesIn17_24 = new ArrayList <>();
        aesIn25_32 = new ArrayList<>();

        // Left column of labelled LEDs stacked 5 px apart, later followed by a spacer and the
        // clock base and sample rate rows.
        VBox leftBox = new VBox(5.,
                createLedBox("INT", new InternalSyncLockStatus(virtualDeviceFX, LED_RADIUS))
        );

        leftBox.setPadding(new Insets(10., 5., 0., 5.));

        leftBox.getChildren().add(
                createLedBox("AES", new AESSClockSourceStatus(virtualDeviceFX, LED_RADIUS))
        );

        // Two LEDs with their labels on one line, separated by a 10 x 1 transparent spacer.
        HBox wck = new HBox(HBOX_SPACING,
                new WCKSyncLockStatus(virtualDeviceFX, LED_RADIUS),
                new Label("WCK"),
                createSpacing(10, 1),
                new WCKTermStatus(virtualDeviceFX, LED_RADIUS),
                new Label("75 \u03A9")
        );
		wck.setAlignment(Pos.CENTER_LEFT);
        leftBox.getChildren().add(wck);

        leftBox.getChildren().add(
                createLedBox(new Madi1Label(virtualDeviceFX), new MADI1SyncLockStatus(virtualDeviceFX, LED_RADIUS))
        );

        leftBox.getChildren().add(
                createLedBox(new Madi2Label(virtualDeviceFX), new MADI2SyncLockStatus(virtualDeviceFX, LED_RADIUS))
        );

        leftBox.getChildren().add(createSpacing(1, 20));

        // The label text for the two button rows comes from this combined resource bundle.
        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();

        BorderPane clockBase = new BorderPane();
        clockBase.setLeft(new StackPane(new Label(bundle.getString("clock_base"))));
        clockBase.setRight(new ClockBaseBtn(virtualDeviceFX));
        leftBox.getChildren().add(clockBase);

        // The transparent 10 x 1 rectangle fills the centre, so the label sits at the left edge
        // and the button at the right.
        BorderPane sampleRate = new BorderPane(createSpacing(10, 1));
        sampleRate.setLeft(new StackPane(new Label(bundle.getString("sample_rate"))));
        sampleRate.setRight(new SampleRateBtn(virtualDeviceFX));
        leftBox.getChildren().add(sampleRate);

        VBox rightBox = new VBox();

        // Hidden but not removed, so it still takes up its space in the right column.
        ToggleButton muteAllBtn = new MuteAllBtn(home);
        muteAllBtn.setVisible(false);
        rightBox.getChildren().add(new StackPane(muteAllBtn));

        // BorderWidths are ordered top, right, bottom, left, so the grid gets 1 px black lines on
        // its left and right sides only.
        Border mainBorder = new Border(
                new BorderStroke(SEPARATOR_COLOR,
                        BorderStrokeStyle.SOLID,
                        CornerRadii.EMPTY,
                        new BorderWidths(0, 1, 0, 1),
                        Insets.EMPTY));
        // Set after the padding given above, so these insets are the ones that apply.
        leftBox.setPadding(new Insets(15, 10, 0, 10));
        rightBox.setPadding(new Insets(75., 10., 0., 10.));
        content.setBorder(mainBorder);
        BorderPane borderPane = new BorderPane(content);
        borderPane.setLeft(leftBox);
        borderPane.setRight(rightBox);
        // setAll makes the BorderPane the tab's only child, with the loaded content in its centre.
        getChildren().setAll(borderPane);

        // j counts only StackPane cells in row 1, so columns without one do not shift the groups;
        // j = 0, 4, 8 and 12 open a group. For example j = 5 falls in 4..7 and is not 4, so it
        // gets an SRCStatus for SRC0916. Cells from j = 16 on keep their loaded content, and each
        // filled StackPane needs at least four children because index 3 is replaced.
        int j = 0;
        //iterate over row 1: one selector per group of four, status for the rest
        for(int i = 0; i < grid.getColumnCount(); i++) {


            Node node = GridPaneUtilities.getNode(grid, i, 1);
			if(node instanceof StackPane) {
				if (j < 4) {
					if (j == 0) {
						SRCSelector src0108 = new SRCSelector(virtualDeviceFX, "SRC0108");
						((StackPane) node).getChildren().set(3, src0108);
						aesIn1_8.add(src0108);
					} else {
						SRCStatus src0108 = new SRCStatus(virtualDeviceFX, "SRC0108");
						((StackPane) node).getChildren().set(3, src0108);
						aesIn1_8.add(src0108);
					}
				} else if (j < 8) {
					if (j == 4) {
						SRCSelector src0916 = new SRCSelector(virtualDeviceFX, "SRC0916");
						((StackPane) node).getChildren().set(3, src0916);
						aesIn9_16.add(src0916);
					} else {
						SRCStatus src0916 = new SRCStatus(virtualDeviceFX, "SRC0916");
						((StackPane) node).getChildren().set(3, src0916);
						aesIn9_16.add(src0916);
					}
				} else if (j < 12) {
					if (j == 8) {
						SRCSelector src1724 = new SRCSelector(virtualDeviceFX, "SRC1724");
						((StackPane) node).getChildren().set(3, src1724);
						aesIn17_24.add(src1724);
					} else {
						SRCStatus src1724 = new SRCStatus(virtualDeviceFX, "SRC1724");
						((StackPane) node).getChildren().set(3, src1724);
						aesIn17_24.add(src1724);
					}
				} else if (j < 16) {
					if (j == 12) {
						SRCSelector src2532 = new SRCSelector(virtualDeviceFX, "SRC2532");
						((StackPane) node).getChildren().set(3, src2532);
						aesIn25_32.add(src2532);
					} else {
						SRCStatus src2532 = new SRCStatus(virtualDeviceFX, "SRC2532");
						((StackPane) node).getChildren().set(3, src2532);
						aesIn25_32.add(src2532);
					}
				}
				// Incremented for every StackPane cell, including those past the sixteenth.
				j++;
			}
        }

        // Row 2 numbering starts at 1 and follows the order of StackPane cells, each getting an
        // AESStatus at child index 2.
        j=1;

        //Iterate over row 2
        for (int i = 0; i < grid.getColumnCount(); i++) {
            Node node = GridPaneUtilities.getNode(grid, i, 2);
            if(node instanceof StackPane) {
                ((StackPane) node).getChildren().set(2,new AESStatus(virtualDeviceFX, j++));
            }

        }

        // Child 1 of every row-3 StackPane must be an HBox with at least two children, or the cast
        // or set fails. Each cell takes two consecutive numbers, so the third StackPane cell gets
        // signals 5 and 6.
        j=1;

        //Iterate over row 3
        for(int i = 0; i < grid.getColumnCount(); i++) {
            Node node = GridPaneUtilities.getNode(grid, i, 3);
            if(node instanceof StackPane) {
                HBox box = (HBox) ((StackPane) node).getChildren().get(1);
                box.getChildren().set(0, new AESSignal(virtualDeviceFX, j++));
                box.getChildren().set(1, new AESSignal(virtualDeviceFX, j++));

            }
        }

        // Row 6 restarts the numbering at 1 and fills its cells the same way as row 3.
        j=1;
        //Iterate over row 6
        for(int i = 0; i < grid.getColumnCount(); i++) {
            Node node = GridPaneUtilities.getNode(grid, i, 6);

            if(node instanceof StackPane) {
                HBox box = (HBox) ((StackPane) node).getChildren().get(1);
                box.getChildren().set(0, new AESSignal(virtualDeviceFX, j++));
                box.getChildren().set(1, new AESSignal(virtualDeviceFX, j++));
            }
        }

        //drop rows 3, 5 and 6 from the grid
        for(int i = 0; i < grid.getColumnCount(); i++) {
			// Runs for every column after the filling loops above, so it acts on the nodes they
			// placed in rows 3 and 6 as well as on row 5.
			GridPaneUtilities.removeNode(grid, i, 3);
			GridPaneUtilities.removeNode(grid, i, 5);
			GridPaneUtilities.removeNode(grid, i, 6);
        }


        // Must follow the row-1 loop, since it reads the four lists that loop fills.
        initSnapshot();


    }

    /**
     * Uses the same four groups and property names as the row-1 loop, copying each list into an
     * array sized to its contents and passing it with the grid and the matching property to
     * SnapshotComponentWrapper.wrap.
     */
    protected void initSnapshot() {

        PropertyFX src0108 = virtualDeviceFX.getProperty("SRC0108");
        Node[] nodes1_8 = aesIn1_8.toArray(new Node[0]);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, src0108, grid, nodes1_8);

        PropertyFX src0916 = virtualDeviceFX.getProperty("SRC0916");
        Node[] nodes9_16 = aesIn9_16.toArray(new Node[0]);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, src0916, grid, nodes9_16);

        PropertyFX src1724 = virtualDeviceFX.getProperty("SRC1724");
        Node[] nodes17_24 = aesIn17_24.toArray(new Node[0]);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, src1724, grid, nodes17_24);

        PropertyFX src2532 = virtualDeviceFX.getProperty("SRC2532");
        Node[] nodes25_32 = aesIn25_32.toArray(new Node[0]);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, src2532, grid, nodes25_32);
    }

    /**
     * Places the LED before a new label made from the text, centred vertically at the left.
     */
    private HBox createLedBox(String label, ReadOnlyLed led) {
        HBox hbox = new HBox(HBOX_SPACING,
                led,
                new Label(label));
        hbox.setAlignment(Pos.CENTER_LEFT);
        return hbox;
    }

    /**
     * Same layout as the String overload, but uses a label the caller already built.
     */
    private HBox createLedBox(Label label, ReadOnlyLed led) {
        HBox hbox = new HBox(HBOX_SPACING,
                led,
                label);
        hbox.setAlignment(Pos.CENTER_LEFT);
        return hbox;
    }

    /**
     * Transparent rectangle whose only job is to reserve a fixed width and height in a layout.
     */
    private Rectangle createSpacing(double width, double height) {
        Rectangle spacing = new Rectangle(width, height);
        spacing.setFill(Color.TRANSPARENT);
        return spacing;
    }

}
