/*
 * Rebuilds the display section of the inherited front panel settings grid for this device type. It
 * places a brightness spinner, an always-on display LED and a screen saver timeout made of hour,
 * minute and second spinners. Each control is built on the shared virtualDeviceFX and swapped into
 * the parent's grid by position. One version pattern decides both whether the LED is shown and
 * what is handed to the disable overlay on the timeout widget, and subclasses can change it by
 * overriding getWidgetMinVersionRegex.
 */
package pro.alvetro.directout.gui.maven.home.tab;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.generic.disable.DisablePaneASMSystemBuild;
import pro.alvetro.directout.gui.maven.led.setting.MavenDisplayAlwaysOnLed;
import pro.alvetro.directout.gui.maven.spinner.settings.AsmDisplayBrightnessSpinner;
import pro.alvetro.directout.gui.maven.spinner.settings.AsmScreenTimeoutHoursSpinner;
import pro.alvetro.directout.gui.maven.spinner.settings.AsmScreenTimeoutMinuteSpinner;
import pro.alvetro.directout.gui.maven.spinner.settings.AsmScreenTimeoutSecondSpinner;
import pro.alvetro.directout.gui.prodigy.disable.DefaultTooltipDisablePane;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyFrontPanelSettingsPane;
import pro.alvetro.domain.FX.modelFX.PropertyFX;

public class AsmFrontPanelSettingsTab extends ProdigyFrontPanelSettingsPane {

    /**
     * Builds that fully match this pattern are treated as old: any v0.x.y build, any v25 build and
     * any v26.02 build. For example v26.02.3 matches the third alternative, while v26.03 matches
     * none and counts as new.
     */
    public static final String WIDGET_MIN_VERSION_REGEX = "(v0\\.\\d+\\.\\d+.*)|(v25\\..*)|(v26\\.02.*)";

    public AsmFrontPanelSettingsTab(DeviceHome home) {
        super(home);
    }

    /**
     * Replaces cells of the parent's grid, so the inherited grid must already exist when this
     * runs. The parent's warning label is hidden and its always-on label shown, to go with the
     * controls placed here.
     */
    @Override
    protected void setDisplayPane() {
        GridPaneUtilities.replaceNode(grid, new AsmDisplayBrightnessSpinner(virtualDeviceFX), 4, 1);

        warningLabel.setVisible(false);
        alwaysONLabel.setVisible(true);
        MavenDisplayAlwaysOnLed displayAlwaysOnLed = new MavenDisplayAlwaysOnLed(virtualDeviceFX);

        // Checked once while the pane is built. Visibility is set as a plain value, not bound, so
        // it stays as set even if the system build changes afterwards.
        displayAlwaysOnLed.setVisible(!oldSystemVersion());

        GridPaneUtilities.replaceNode(grid, displayAlwaysOnLed, 4, 2);

        //Display Screen saver timeout
        Label timeoutTimeLabel = new Label("Screen Saver Timeout");
        GridPaneUtilities.replaceNode(grid, timeoutTimeLabel, 3, 3);

        Label hoursLabel = new Label("Hours:");
        Label minutesLabel = new Label("Minutes:");
        Label secondsLabel = new Label("Seconds:");

        AsmScreenTimeoutHoursSpinner hoursSpinner = new AsmScreenTimeoutHoursSpinner(virtualDeviceFX);
        AsmScreenTimeoutMinuteSpinner minutesSpinner =  new  AsmScreenTimeoutMinuteSpinner(virtualDeviceFX);
        AsmScreenTimeoutSecondSpinner secondsSpinner = new AsmScreenTimeoutSecondSpinner(virtualDeviceFX);


        GridPane timeoutGrid = new GridPane();
        ColumnConstraints colThird = new ColumnConstraints();
        colThird.setMinWidth(100);

        // The same ColumnConstraints object is added for all three columns, so each column gets
        // the 100 pixel minimum and any change to colThird applies to all of them.
        timeoutGrid.getColumnConstraints().addAll(colThird, colThird, colThird);
        timeoutGrid.setAlignment(Pos.CENTER);
        timeoutGrid.setVgap(10);
        // Each label sits in row 0 above its spinner in row 1 of the same column.
        timeoutGrid.add(hoursLabel, 0, 0);
        timeoutGrid.add(minutesLabel, 1, 0);
        timeoutGrid.add(secondsLabel, 2, 0);

        timeoutGrid.add(hoursSpinner, 0, 1);
        timeoutGrid.add(minutesSpinner, 1, 1);
        timeoutGrid.add(secondsSpinner, 2, 1);

        StackPane timeoutPane = new StackPane(timeoutGrid);

        GridPaneUtilities.replaceNode(grid, timeoutPane, 3, 4, 3,2);

        // Receives the same pattern that oldSystemVersion uses, so overriding
        // getWidgetMinVersionRegex changes both the LED check and the condition handed to the
        // overlay on the timeout pane.
        DisablePaneASMSystemBuild.addDisablePane(virtualDeviceFX, getWidgetMinVersionRegex(), timeoutPane, "New Screen Timeout Widget\nrequires a newer system build.", DefaultTooltipDisablePane.Type.BOTH);

    }

    protected String getWidgetMinVersionRegex(){
        return WIDGET_MIN_VERSION_REGEX;
    }

    /**
     * Overrides the inherited check to report false unconditionally for this device.
     */
    @Override
    protected boolean oldCoredVersion() {
        return false;
    }




    /**
     * Reads the systemBuild status value, which must be non-null, trims surrounding whitespace and
     * requires the whole string to match the pattern. For example " v25.4.1 " becomes "v25.4.1",
     * matches the second alternative and returns true.
     */
    protected boolean oldSystemVersion() {
        PropertyFX systemVersionProperty = virtualDeviceFX.getStatusProperty("systemBuild");
        String systemVersionValue = systemVersionProperty.getValue(String.class);
        return systemVersionValue.trim().matches(getWidgetMinVersionRegex());
    }

}
