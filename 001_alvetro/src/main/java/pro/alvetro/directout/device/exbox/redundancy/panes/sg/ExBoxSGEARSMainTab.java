package pro.alvetro.directout.device.exbox.redundancy.panes.sg;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.exbox.redundancy.ExBoxSGEARSPortManagerFacade;
import pro.alvetro.directout.device.exbox.redundancy.panes.BasicExBoxEARSMainTab;
import pro.alvetro.domain.FX.modelFX.PropertyFX;

/**
 * The TAB with the EARS configuration and status of an ExBox
 * <BR>The basic configuration layout to be extended: <BR> | EARS1 | EARS2 | EARS3 | <BR> | EARS4 | EARS5 | NULL |
 */
public class ExBoxSGEARSMainTab extends BasicExBoxEARSMainTab {
	
	/**
	 * The regular expression matching versions of the firmware equal or inferior to 0.11
	 */
	public static final String OLD_FIRMWARE = "^((0\\.[0-9])|(0\\.1[0-1]))$";
	
	/**
	 * The message to be shown to the user when an old firmware is loaded
	 */
	public static final String MESSAGE_OLD_FW = "EARS requires a newer firmware version";
	
	/**
	 * True if the firmware version is old
	 */
	protected BooleanProperty oldFWVersion;
    
    /**
     * Constructor
     * @param deviceHome
     */
    public ExBoxSGEARSMainTab(DeviceHome deviceHome) {
        super(deviceHome);
    }
    
    /**
     * Returns the number of EARS ports on an ExBox
     */
	@Override
	protected int getEARSPortsNum() { return ExBoxSGEARSPortManagerFacade.NUM_EARS_PORTS; }

    
    /**
     * Initializes the EARS grid
     */
    @Override
    protected void initGrid() {
        // Placement follows the class layout: blocks 0 to 2 on the first row, 3 and 4 on the
        // second, and the last cell left empty.
        ExBoxSGEARSInfo sfpPort = new ExBoxSGEARSInfo(virtualDeviceFX, 0);
        earsInfos[0] = sfpPort;
        GridPaneUtilities.replaceNode(earsGrid, sfpPort, 0, 0);
        
        ExBoxSGEARSInfo bncPort = new ExBoxSGEARSInfo(virtualDeviceFX, 1);
        earsInfos[1] = bncPort;
        GridPaneUtilities.replaceNode(earsGrid, bncPort, 0, 1);
       
        ExBoxSGEARSInfo scPort = new ExBoxSGEARSInfo(virtualDeviceFX, 2);
        earsInfos[2] = scPort;
        GridPaneUtilities.replaceNode(earsGrid, scPort, 0, 2);
        
        ExBoxSGEARSInfo netLoPort = new ExBoxSGEARSInfo(virtualDeviceFX, 3);
        earsInfos[3] = netLoPort;
        GridPaneUtilities.replaceNode(earsGrid, netLoPort, 1, 0);
        
        ExBoxSGEARSInfo netUpPort = new ExBoxSGEARSInfo(virtualDeviceFX, 4);
        earsInfos[4] = netUpPort;
        GridPaneUtilities.replaceNode(earsGrid, netUpPort, 1, 1);
        
        /* Create a pane to let the user know that EARS requires a recent firmware version */
    	Label label = new Label(MESSAGE_OLD_FW);
    	label.setTextAlignment(TextAlignment.CENTER);
    	StackPane disablePane = new StackPane(label);
    	disablePane.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
    	disablePane.setPickOnBounds(false);
    	disablePane.setStyle("-fx-background-color: derive(-fx-transparent-background, -20%);");
    	getChildren().add(disablePane);
    	
		PropertyFX firmwareProperty = virtualDeviceFX.getStatusProperty("firmware");
		Pattern pattern = Pattern.compile(OLD_FIRMWARE);
    	
    	oldFWVersion = new SimpleBooleanProperty(false);
    	// Bound here without any condition, unlike in ExBoxSGEARSInfo; the same full-string regex
    	// decides whether the overlay shows.
    	oldFWVersion.bind(Bindings.createBooleanBinding(() -> {
			String firmware = (String)firmwareProperty.getValue(String.class);
			Matcher matcher = pattern.matcher(firmware);
			return matcher.matches();
		}, firmwareProperty.valueProperty()));
    	disablePane.visibleProperty().bind(oldFWVersion);
    }
    
    
}
