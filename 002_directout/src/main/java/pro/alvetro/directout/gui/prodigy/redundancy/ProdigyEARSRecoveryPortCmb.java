/*
 * A combo box for choosing the recovery port of one EARS slot, given by earsIndex; the chosen port
 * code is written to the device's earsPortDr property. setup builds the cell renderers and the
 * action handler. linkToProperties then binds them to device properties and fills the sorted item
 * list, and updateStatus copies the device value back into the selection. An entry is valid when
 * it is in the facade's validFor list and differs from the slot's backup port, and the entry whose
 * code equals earsIndex is shown as DISABLED.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

import java.util.Comparator;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.ListCell;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyEARSRecoveryPortCmb extends DefaultComboBox<ProdigyEARSPortEnum>{

    private int earsIndex;
    private PropertyFX drPortProperty;
    private PropertyFX forceProperty;
    /**
     * True while the DR port value equals earsIndex; it is assigned only in linkToProperties.
     */
    private BooleanBinding recoveryDisabled;

    /**
     * Enum view of the device's backup port value, kept current by the binding made in
     * linkToProperties; an item equal to it counts as invalid.
     */
    @DefaultListenable
    private ObjectProperty<ProdigyEARSPortEnum> backupPort;
    @DefaultListenable
    private ObservableList<ProdigyEARSPortEnum> validFor;
	/**
	 * Drives the red border on the combo; the button cell sets or binds it for each shown item.
	 */
	private BooleanProperty inError;

    public ProdigyEARSRecoveryPortCmb(VirtualDeviceFX virtualDeviceFX, int earsIndex){
        super(virtualDeviceFX, new DefaultControlParameter("earsIndex", earsIndex));
    }

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		// Reads back the value the constructor stored in the parameter map under "earsIndex".
		earsIndex =  (int)getParameters().get("earsIndex");

		GUIHelper.setPrefSize(this, 115, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);

		// Each change clears the inline style first, so going back to false removes the red
		// border.
		inError = new SimpleBooleanProperty(false) {
			protected void invalidated() {
				super.invalidated();
				setStyle("");
				Boolean inError = getValue();
				if(inError) {
					setStyle("-fx-border-color: red; -fx-border-width: 1;");
				}
			}
		};

		setButtonCell(new ListCell<ProdigyEARSPortEnum>() {
	            @Override
	            protected void updateItem(ProdigyEARSPortEnum item, boolean empty) {
	                super.updateItem(item, empty);
	                // Drops the previous item's bindings first, because calling set on a bound
	                // JavaFX property throws.
	                inError.unbind();
                    textProperty().unbind();
	                // With no selection, or before linkToProperties has assigned the fields, the
	                // button shows INVALID with the red border.
	                if(item == null || drPortProperty == null || validFor == null || backupPort == null || empty) {
	                	setGraphic(null);
	                	inError.set(true);
	                	setText("INVALID");
	                    return;
	                }
	            	int selected = item.getCode();
	        		if(selected == earsIndex) {
	        			inError.set(false);
	        			setText("DISABLED");
	        		} else {
	        			
	        			// Recomputed whenever validFor or backupPort changes, so text and border
	        			// follow later device changes without another updateItem call; for
	        			// example, if backupPort becomes this item, the text turns to INVALID and
	        			// inError to true.
	        			BooleanBinding itemValidBinding = Bindings.createBooleanBinding(() -> {
	        				return validFor.contains(item) && !Objects.equals(backupPort.get(), item); 
	        			}, validFor, backupPort );
	        			inError.bind(Bindings.not(itemValidBinding));
	        			String description =  item.getDescription(earsIndex);
	        			setText(description);
	        			textProperty().bind(Bindings.when(itemValidBinding).then(description).otherwise("INVALID"));
	        		}
	                        
	            }
	        });
		setCellFactory(listView -> {
	            return new ListCell<ProdigyEARSPortEnum>() {
	                @Override
	                protected void updateItem(ProdigyEARSPortEnum item, boolean empty) {
	                    super.updateItem(item, empty);
	                    if(item == null || validFor == null || backupPort == null) {
	                    	setText(null);
	                    	setGraphic(null);
	                        return;
	                    }
	                    disableProperty().unbind();
	                    // Items outside validFor or equal to the backup port cannot be picked and
	                    // are drawn at 0.1 opacity.
	                    disableProperty().bind(Bindings.createBooleanBinding(() -> {
	                    	return !validFor.contains(item) || Objects.equals(backupPort.get(), item); 
	        			}, validFor, backupPort ));
	                    opacityProperty().bind(Bindings.when(disabledProperty()).then(0.1).otherwise(1));

						int itemCode = item.getCode();

						if(itemCode == earsIndex) {
	                    	setText("DISABLED");
	                    } else {
	                    	setText(item.getDescription(earsIndex));
	                    }
	                    
	                }
	            };
	        });
		// Picking the entry whose code equals earsIndex first resets earsForce from 3 to 0; the
		// chosen code is then written to the DR port in every case. drPortProperty and
		// forceProperty must already be set by linkToProperties.
		setOnAction(event -> {
			ProdigyEARSPortEnum selectedItem = getSelectionModel().getSelectedItem();
			if(selectedItem == null) {
				return;
			}
			int selected = selectedItem.getCode();
			if(selected == earsIndex) {
				Integer force = forceProperty.getValue(Integer.class);
				if(force == 3){
					forceProperty.setValue(0);
				}
			}
			drPortProperty.setValue(selected);
		 });
	}
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		// Property names are 1-based: earsIndex 0 reads earsPort1, earsPortDr1 and earsForce1.
		PropertyFX backupPortProperty = virtualDeviceFX.getProperty("earsPort" + (earsIndex + 1));
		backupPort = new SimpleObjectProperty<>(null);
		// Maps the stored code to an enum again each time the device value changes.
		backupPort.bind(Bindings.createObjectBinding(() -> {
			Integer code = backupPortProperty.getValue(Integer.class);
			return ProdigyEARSPortEnum.getFromCode(code);
		}, backupPortProperty.valueProperty()));
    	drPortProperty = virtualDeviceFX.getProperty("earsPortDr" + (earsIndex + 1));
    	forceProperty = virtualDeviceFX.getProperty("earsForce" + (earsIndex + 1));
    	recoveryDisabled = drPortProperty.valueProperty().isEqualTo(earsIndex);
    	ProdigyEARSPortManagerFacade earsPortManagerFacade = ProdigyEARSPortManagerFacade.getInstance(virtualDeviceFX);
    	validFor = earsPortManagerFacade.getValidForDR(earsIndex);
    	// Puts the entry whose code equals earsIndex first and sorts the rest by ascending code;
    	// with earsIndex 2 and codes 0 to 3, the order is 2, 0, 1, 3.
    	SortedList<ProdigyEARSPortEnum> items = new SortedList<ProdigyEARSPortEnum>(FXCollections.observableArrayList(ProdigyEARSPortEnum.values()), (o1, o2) -> {
        	if(o1.getCode() == earsIndex) {
        		return -1;
        	} else if (o2.getCode() == earsIndex) {
        		return  1;	
        	} else {
        		return Comparator.comparingInt(ProdigyEARSPortEnum::getCode).compare(o1, o2);
        	}
        });
        setItems(items);
	}
	
	public BooleanBinding recoveryDisabled() {
		return recoveryDisabled;
	}

	/**
	 * Selects the entry for the current DR port code, which re-runs the button cell's updateItem;
	 * this needs linkToProperties to have run.
	 */
	public void updateStatus() {
		Integer portPropertyValue = (Integer) drPortProperty.getValue();
        ProdigyEARSPortEnum fromCode = ProdigyEARSPortEnum.getFromCode(portPropertyValue);
		this.getSelectionModel().select(fromCode);
	}
	

}
