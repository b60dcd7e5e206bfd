/*
 * Builds the summary pane for one EARS block of an SG device by reusing the ExBoxEARSInfo layout
 * and overriding its factory methods so that each control is an SG variant built from the same
 * device and block index. initialize adds an overlay showing MESSAGE_OLD_FW whose visibility
 * follows oldFWVersion. That flag is tied to the device's "firmware" status only when the pane is
 * spilled; otherwise it stays false and the overlay stays hidden. The title text is taken from
 * ExBoxSGEARSPortEnum by block index.
 */
package pro.alvetro.directout.device.exbox.redundancy.panes.sg;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;

import pro.alvetro.directout.device.exbox.redundancy.controls.AbstractExBoxEARSBackupPortCmb;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSMainPortReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusChannelBackupReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusChannelMainReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusIndicationPortBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusPortReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusSizeBackupReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusSizeMainReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusTriggerBackupReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.sg.ExBoxSGEARSBackupPortCmb;
import pro.alvetro.directout.device.exbox.redundancy.controls.sg.ExBoxSGEARSMainPortReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.sg.ExBoxSGEARSStatusChannelBackupReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.sg.ExBoxSGEARSStatusChannelMainReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.sg.ExBoxSGEARSStatusIndicationPortBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.sg.ExBoxSGEARSStatusPortReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.sg.ExBoxSGEARSStatusSizeBackupReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.sg.ExBoxSGEARSStatusSizeMainReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.controls.sg.ExBoxSGEARSStatusTriggerBackupReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.panes.ExBoxEARSInfo;
import pro.alvetro.directout.device.exbox.redundancy.util.ExBoxSGEARSPortEnum;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Summary info pane for an EARS block in a SG
 */
public class ExBoxSGEARSInfo extends ExBoxEARSInfo {
    
	/**
	 * True if the firmware version is old
	 */
	protected BooleanProperty oldFWVersion;
    
    /**
     * Constructor
     * @param virtualDeviceFX
     * @param earsBlockIndex
     * @param isSpilled 
     */
    public ExBoxSGEARSInfo(VirtualDeviceFX virtualDeviceFX, int earsBlockIndex, boolean isSpilled) {
    	 // The isSpilled flag passed here decides, in initialize, whether the firmware overlay is
    	 // driven by device status.
    	 super(virtualDeviceFX, earsBlockIndex, isSpilled);
     }
    
    /**
     * Constructor
     * @param virtualDeviceFX
     * @param earsBlockIndex
     */
    public ExBoxSGEARSInfo(VirtualDeviceFX virtualDeviceFX, int earsBlockIndex) {
        // Delegates to the parent's two-argument constructor, which decides isSpilled for this
        // pane.
        super(virtualDeviceFX, earsBlockIndex);
    }

	/**
	 * The parent's children are built first, so the overlay appended afterwards is the last child
	 * and is drawn above them.
	 */
	@Override
	protected void initialize() {
		super.initialize();
		
		/* Create a pane to let the user know that EARS requires a recent firmware version */
    	Label label = new Label(ExBoxSGEARSMainTab.MESSAGE_OLD_FW);
    	label.setTextAlignment(TextAlignment.CENTER);
    	StackPane disablePane = new StackPane(label);
    	// An unbounded maximum size lets the overlay grow to the full area when the parent layout
    	// honours max sizes.
    	disablePane.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
    	// Hit-testing uses the pane's painted shape instead of its rectangular bounds.
    	disablePane.setPickOnBounds(false);
    	// derive with -20% darkens the looked-up colour by twenty percent to shade the content
    	// beneath.
    	disablePane.setStyle("-fx-background-color: derive(-fx-transparent-background, -20%);");
    	getChildren().add(disablePane);
    	
    	// Starts false, so the overlay is hidden unless the spilled binding below replaces the
    	// value.
    	oldFWVersion = new SimpleBooleanProperty(false);
    	// Visibility is bound before oldFWVersion gets its own binding; it follows the flag either
    	// way.
    	disablePane.visibleProperty().bind(oldFWVersion);
    	
    	if(isSpilled){
			// Only a spilled pane watches firmware status; the summary tab handles the same check
			// for its own grid.
			PropertyFX firmwareProperty = virtualDeviceFX.getStatusProperty("firmware");
			// Compiled once per pane and captured by the binding, so re-evaluation only runs the
			// matcher.
			Pattern pattern = Pattern.compile(ExBoxSGEARSMainTab.OLD_FIRMWARE);
			
    		// The binding re-evaluates whenever the firmware value changes; matches() needs the
    		// whole string to fit OLD_FIRMWARE, so "0.9" or "0.11" give true and show the overlay,
    		// while "0.12" or "1.0" give false.
    		oldFWVersion.bind(Bindings.createBooleanBinding(() -> {
    			String firmware = (String)firmwareProperty.getValue(String.class);
    			Matcher matcher = pattern.matcher(firmware);
    			return matcher.matches();
    		}, firmwareProperty.valueProperty()));
    		
    	}
	}
	
	@Override
	protected void bindTitle() {
		// fromCode maps the block index to its SG port entry, whose description becomes the title.
		ExBoxSGEARSPortEnum fromCode = ExBoxSGEARSPortEnum.fromCode(earsBlockIndex);
        // The binding declares no dependencies, so nothing invalidates it and the title keeps the
        // description computed at bind time.
        portName.textProperty().bind(Bindings.createStringBinding(fromCode::getDescription));
    }
    
    /**
     * Returns the status button for the now active port
     * @return ExBoxEARSStatusPortReadOnlyBtn
     */
    @Override
    protected ExBoxEARSStatusPortReadOnlyBtn getNowActiveBtn() {
        // Each call builds a new control, so calling it again yields a second, separate instance.
        return new ExBoxSGEARSStatusPortReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
    }
    
    /**
     * Returns the status indication button for the now active port
     * @return ExBoxEARSStatusIndicationPortBtn
     */
    @Override
    protected ExBoxEARSStatusIndicationPortBtn getNowActiveStatusBtn() {
        return new ExBoxSGEARSStatusIndicationPortBtn(virtualDeviceFX, earsBlockIndex);
    }

    /**
     * Returns the main port configuration button
     * @return ExBoxEARSMainPortReadOnlyBtn
     */
    @Override
    protected ExBoxEARSMainPortReadOnlyBtn getMainPortBtn() {
        return new ExBoxSGEARSMainPortReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
    }
    
    /**
     * Returns the backup port configuration combo
     * @return AbstractExBoxEARSBackupPortCmb
     */
    @Override
    protected AbstractExBoxEARSBackupPortCmb<?> getBackupPortCmb() {
        // The wildcard return type lets the SG combo stand in for whatever item type the abstract
        // combo is parameterised with.
        return new ExBoxSGEARSBackupPortCmb(virtualDeviceFX, earsBlockIndex);
    }
    
    /**
     * Returns the main port size configuration button
     * @return ExBoxEARSStatusSizeMainReadOnlyBtn
     */
	@Override
	protected ExBoxEARSStatusSizeMainReadOnlyBtn getMainPortSizeBtn() {
        // Like the other factory methods, it passes the same device and block index so every
        // control tracks the same EARS block.
        return new ExBoxSGEARSStatusSizeMainReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
	}
	
    /**
     * Returns the backup port size configuration button
     * @return ExBoxEARSStatusSizeBackupReadOnlyBtn
     */
	@Override
	protected ExBoxEARSStatusSizeBackupReadOnlyBtn getBackupPortSizeBtn() {
        return new ExBoxSGEARSStatusSizeBackupReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
	}
	
    /**
     * Returns the backup trigger status button
     * @return ExBoxEARSStatusTriggerBackupReadOnlyBtn
     */
	@Override
	protected ExBoxEARSStatusTriggerBackupReadOnlyBtn getBackupStatusTriggerBtn() {
        return new ExBoxSGEARSStatusTriggerBackupReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
	}
	
	/**
     * Returns the main channel status button
     * @return ExBoxEARSStatusChannelMainReadOnlyBtn
     */
	@Override
	protected ExBoxEARSStatusChannelMainReadOnlyBtn getMainStatusChannelBtn() {
        return new ExBoxSGEARSStatusChannelMainReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
	}
	/**
     * Returns the backup channel status button
     * @return ExBoxEARSStatusChannelBackupReadOnlyBtn
     */
	@Override
	protected ExBoxEARSStatusChannelBackupReadOnlyBtn getBackupStatusChannelBtn() {
        return new ExBoxSGEARSStatusChannelBackupReadOnlyBtn(virtualDeviceFX, earsBlockIndex);
	}
    
}
