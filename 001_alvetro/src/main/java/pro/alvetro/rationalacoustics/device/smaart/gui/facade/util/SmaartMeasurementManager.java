/*
 * Exposes one virtual device's live measurements to the shared measurement registry. On
 * construction it binds the inherited name and description to the device, listens to the device's
 * spectrum and transfer function facade lists, and fills the inherited observable lists once. Each
 * later change to a facade list submits a refresh to the shared run-once runner. A refresh turns
 * every facade into a measurement through the converter's live map, then merges the result into
 * the inherited list. Instances are kept per device: they are registered with MeasurementManagers
 * when built and unregistered when deleted.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.facade.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableStringValue;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.measurement.manager.MeasurementManager;
import pro.alvetro.components.measurement.manager.MeasurementManagers;
import pro.alvetro.components.presentation.measurement.Measurement;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ListUtils;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.MeasurementsFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.SpectrumMeasurementFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TransferFunctionMeasurementFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.measurement.live.SmaartSpectrumMeasurement;
import pro.alvetro.rationalacoustics.device.smaart.gui.measurement.live.SmaartTransferFunctionLIRMeasurement;
import pro.alvetro.rationalacoustics.device.smaart.gui.measurement.live.SmaartTransferFunctionMeasurement;

public class SmaartMeasurementManager extends MeasurementManager {

    /**
     * Each constant is hashed into a fixed runnable id, so every submission from the same list
     * shares one id.
     */
    public static final String SPECTRUM_PH = "smm_spectrum";
    public static final String TRANSFER_FUNCTION_PH = "smm_transfer";

    private final VirtualDeviceFX virtualDeviceFX;
    private final SmaartMeasurementConverter measurementConverter;

    /**
     * The converter is fetched before init because the refresh methods that init calls use it.
     */
    private SmaartMeasurementManager(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        measurementConverter = SmaartMeasurementConverter.getInstance(virtualDeviceFX);
        init();
    }

    @Override
    protected void init() {
        // With no device, nothing is bound or filled and the inherited lists stay as they were.
        if (virtualDeviceFX == null) {
            return;
        }

        ObservableStringValue newObservable = virtualDeviceFX.nameObservable();
        name.bind(newObservable);

        PropertyFX machineName = virtualDeviceFX.getStatusProperty("machineName");

        description.bind(Bindings.createStringBinding(
                () -> (String) machineName.getValue(),
                machineName.valueProperty()
        ));

        MeasurementsFacade smaartMeasurementsFacade = MeasurementsFacade.getInstance(virtualDeviceFX);

        // Invalidation fires on any change to the facade list. The refresh is not run in the
        // listener but handed to the runner, with 500 as the second argument.
        smaartMeasurementsFacade.getSpectrumMeasurementList().addListener((InvalidationListener) observable -> RunOnceSingleton.getInstance().getRunOnce()
                .submit(new RunOnceRunnable() {
                    @Override
                    public Integer getRunOnceRunnableId() {
                        return Objects.hash(SPECTRUM_PH);
                    }

                    @Override
                    public void run() {
                        updateSpectrumMeasurementList();
                    }
                }, 500)
        );

        smaartMeasurementsFacade.getTransferFunctionMeasurementList().addListener((InvalidationListener) observable -> RunOnceSingleton.getInstance().getRunOnce()
                .submit(new RunOnceRunnable() {
                    @Override
                    public Integer getRunOnceRunnableId() {
                        return Objects.hash(TRANSFER_FUNCTION_PH);
                    }

                    @Override
                    public void run() {
                        updateTransferFunctionMeasurementList();
                    }
                }, 500)
        );
        // The listeners only react to later changes, so both lists are filled here once with the
        // current facades.
        updateSpectrumMeasurementList();
        updateTransferFunctionMeasurementList();
    }

    private void updateSpectrumMeasurementList() {
        LogManager.getLogger().debug("updateSpectrumMeasurementList()");
        List<Measurement> tmpList = refreshSpectrumList();
        ListUtils.merge(tmpList, spectrumObservableList);
    }

    private void updateTransferFunctionMeasurementList() {
        LogManager.getLogger().debug("updateTransferFunctionMeasurementList()");
        List<Measurement> tmpList = refreshTransferFunctionList();
        ListUtils.merge(tmpList, transferFunctionObservableList);
    }

    private List<Measurement> refreshSpectrumList() {
        List<Measurement> tmpList = new ArrayList<>();

        MeasurementsFacade smaartMeasurementsFacade = MeasurementsFacade.getInstance(virtualDeviceFX);

        for (SpectrumMeasurementFacade measurementFacade : smaartMeasurementsFacade.getSpectrumMeasurementList()) {
            // Reusing the mapped measurement keeps object identity across refreshes. With facades
            // [A, B] and then [B, C], B's measurement is the same object both times and only C
            // gets a new one; A's entry stays in the map.
            Measurement measurement = measurementConverter.getLiveToMeasurementMap().computeIfAbsent(measurementFacade,
                    facade -> new SmaartSpectrumMeasurement(this, measurementFacade)
            );
            tmpList.add(measurement);
        }

        return tmpList;
    }

    private List<Measurement> refreshTransferFunctionList() {
        List<Measurement> tmpList = new ArrayList<>();

        MeasurementsFacade smaartMeasurementsFacade = MeasurementsFacade.getInstance(virtualDeviceFX);

        for (TransferFunctionMeasurementFacade measurementFacade : smaartMeasurementsFacade.getTransferFunctionMeasurementList()) {
            // Spectrum and transfer function facades share this live map, keyed by facade object.
            Measurement measurement = measurementConverter.getLiveToMeasurementMap().computeIfAbsent(measurementFacade,
                    facade -> new SmaartTransferFunctionMeasurement(this, measurementFacade)
            );
            // Each transfer function facade also gets an LIR measurement in the converter, but
            // only the main measurement goes into the list.
            measurementConverter.getLiveToLIRMeasurementMap().computeIfAbsent(measurementFacade,
                    facade -> new SmaartTransferFunctionLIRMeasurement(this, measurementFacade)
            );
            tmpList.add(measurement);
        }

        return tmpList;
    }

    private static final Map<VirtualDeviceFX, SmaartMeasurementManager> managerMap = new HashMap<>();

    public static synchronized SmaartMeasurementManager getInstance(VirtualDeviceFX virtualDeviceFX) {
        buildInstance(virtualDeviceFX);
        return managerMap.get(virtualDeviceFX);
    }

    /**
     * Registration happens only when a new manager is created, so repeated calls register a device
     * once.
     */
    public static synchronized void buildInstance(VirtualDeviceFX virtualDeviceFX) {
        if (!managerMap.containsKey(virtualDeviceFX)) {
            SmaartMeasurementManager instance = new SmaartMeasurementManager(virtualDeviceFX);
            managerMap.put(virtualDeviceFX, instance);

            MeasurementManagers alvetroMeasurementManagers = MeasurementManagers.getInstance();
            alvetroMeasurementManagers.register(instance);
        }
    }

    /**
     * Unregisters only a manager that was in the map. The device's converter instance is not
     * removed here.
     */
    public static synchronized void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        SmaartMeasurementManager removed = managerMap.remove(virtualDeviceFX);
        if (removed != null) {
            MeasurementManagers alvetroMeasurementManagers = MeasurementManagers.getInstance();
            alvetroMeasurementManagers.unregister(removed);
        }
    }
}
