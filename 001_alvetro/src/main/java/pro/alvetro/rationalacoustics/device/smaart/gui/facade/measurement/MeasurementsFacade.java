/*
 * Keeps one registry entry per device, each owning 32 spectrum and 32 transfer-function
 * measurement facades with slot numbers 0 to 31. Each facade is added to or removed from an
 * observable backing list as its enabled flag changes, so the backing lists hold only enabled
 * slots. Sorted views order those slots by number, and filtered views narrow them by tab name.
 * Instances are created lazily through getInstance and dropped with deleteInstance.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.Observable;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MeasurementsFacade {
	private final VirtualDeviceFX virtualDeviceFX;

	private final List<SpectrumMeasurementFacade> internalSpectrumList;
	private final List<TransferFunctionMeasurementFacade> internalTransferFunctionList;

	private final ObservableList<SpectrumMeasurementFacade> spectrumBackingList;
	private final ObservableList<TransferFunctionMeasurementFacade> transferFunctionBackingList;
	private final SortedList<SpectrumMeasurementFacade> spectrumObservableList;
	private final SortedList<TransferFunctionMeasurementFacade> transferFunctionObservableList;

	/**
	 * Shared by all threads through the two synchronized static methods, which are the only code
	 * that touches it.
	 */
	private static final Map<VirtualDeviceFX, MeasurementsFacade> facadeMap = new HashMap<>();

	private MeasurementsFacade(VirtualDeviceFX virtualDeviceFX) {
		this.virtualDeviceFX = virtualDeviceFX;

		internalSpectrumList = new ArrayList<>();
		internalTransferFunctionList = new ArrayList<>();

		// The extractor reports tabName changes as list updates, so filtered views re-test a
		// facade when it moves to another tab, even though it stays in the list.
		spectrumBackingList = FXCollections
				.observableArrayList(measurementsFacade -> new Observable[] { measurementsFacade.tabNameProperty() });
		// Sorted by slot number whatever order the enabled listeners add facades in; for example,
		// enabling 5 and then 2 gives the order 2, 5.
		spectrumObservableList = new SortedList<>(spectrumBackingList,
				Comparator.comparingInt(MeasurementFacade::getNumber));

		transferFunctionBackingList = FXCollections
				.observableArrayList(measurementsFacade -> new Observable[] { measurementsFacade.tabNameProperty() });
		transferFunctionObservableList = new SortedList<>(transferFunctionBackingList,
				Comparator.comparingInt(MeasurementFacade::getNumber));

		// Each facade reads entry i of the device's list, so the device model must hold at least
		// 32 entries for each measurement class.
		for (int i = 0; i < 32; i++) {
			internalSpectrumList.add(new SpectrumMeasurementFacade(virtualDeviceFX, i));
			internalTransferFunctionList.add(new TransferFunctionMeasurementFacade(virtualDeviceFX, i));
		}
		initObservableLists();
	}

	private void initObservableLists() {
		for (SpectrumMeasurementFacade spectrumMeasurementFacade : internalSpectrumList) {
			// A change listener fires only on real transitions, so a facade that starts enabled is
			// added once, by the check below, and not again here.
			spectrumMeasurementFacade.enabledProperty().addListener((observable, oldValue, newValue) -> {
				if (newValue) {
					spectrumBackingList.add(spectrumMeasurementFacade);
				} else {
					// Removes by identity, because MeasurementFacade does not override equals.
					spectrumBackingList.remove(spectrumMeasurementFacade);
				}
			});
			if (spectrumMeasurementFacade.isEnabled()) {
				spectrumBackingList.add(spectrumMeasurementFacade);
			}
		}

		for (TransferFunctionMeasurementFacade transferFunctionMeasurement : internalTransferFunctionList) {
			transferFunctionMeasurement.enabledProperty().addListener((observable, oldValue, newValue) -> {
				if (newValue) {
					transferFunctionBackingList.add(transferFunctionMeasurement);
				} else {
					transferFunctionBackingList.remove(transferFunctionMeasurement);
				}
			});
			if (transferFunctionMeasurement.isEnabled()) {
				transferFunctionBackingList.add(transferFunctionMeasurement);
			}
		}
	}

	public ObservableList<SpectrumMeasurementFacade> getSpectrumMeasurementList() {
		return spectrumObservableList;
	}

	public ObservableList<TransferFunctionMeasurementFacade> getTransferFunctionMeasurementList() {
		return transferFunctionObservableList;
	}

	/**
	 * Objects.equals also matches a null tabName against facades whose tab name is null; the
	 * filtered list stays live as tabs and enabled flags change.
	 */
	public ObservableList<SpectrumMeasurementFacade> getSpectrumMeasurementList(String tabName) {
		return spectrumObservableList.filtered(facade -> Objects.equals(facade.getTabName(), tabName));
	}

	public ObservableList<TransferFunctionMeasurementFacade> getTransferFunctionMeasurementList(String tabName) {
		return transferFunctionObservableList.filtered(facade -> Objects.equals(facade.getTabName(), tabName));
	}

	/**
	 * Sets plotted to val on every enabled measurement whose tab name differs from tabName;
	 * facades on that tab are left unchanged.
	 */
	public void plotGroupMeasurements(String tabName, boolean val) {
		for (SpectrumMeasurementFacade facade : spectrumObservableList) {
			if (!Objects.equals(facade.getTabName(), tabName)) {
				facade.setPlotted(val);
			}
		}
		for (TransferFunctionMeasurementFacade facade : transferFunctionObservableList) {
			if (!Objects.equals(facade.getTabName(), tabName)) {
				facade.setPlotted(val);
			}
		}
	}

	public VirtualDeviceFX getVirtualDeviceFX() {
		return virtualDeviceFX;
	}

	/**
	 * The first call for a device builds all 64 facades and their listeners; later calls return
	 * the same object until deleteInstance is called.
	 */
	public static synchronized MeasurementsFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
		if (!facadeMap.containsKey(virtualDeviceFX)) {
			MeasurementsFacade measurementsFacade = new MeasurementsFacade(virtualDeviceFX);
			facadeMap.put(virtualDeviceFX, measurementsFacade);
		}
		return facadeMap.get(virtualDeviceFX);
	}

	/**
	 * Removes only the registry entry; the next getInstance call for the device builds a new set
	 * of facades.
	 */
	public static synchronized void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
		facadeMap.remove(virtualDeviceFX);
	}
}
