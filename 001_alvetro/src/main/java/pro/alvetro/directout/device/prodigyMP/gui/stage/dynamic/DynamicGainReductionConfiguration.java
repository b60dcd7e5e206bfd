package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic;

import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;

/**
 * Kazanç azaltma ve genişletici göstergelerinin yapılandırmaları.
 * Göstergeler dışarıdan bu sınıfın üyelerine erişerek ayarlanabilir.
 *
 */
public class DynamicGainReductionConfiguration {

    /**
     * Yukarı kompresör göstergesi için konfigürasyonu.
     */
    public  static MeterConfiguration METER_CONFIGURATION_COMP_UP = new GainReductionMeterConfigurationUp();
    /**
     * Aşağı kompresör göstergesi için konfigürasyonu.
     */
    public static MeterConfiguration METER_CONFIGURATION_COMP_DOWN = new GainReductionMeterConfigurationDown();
    /**
     * Plugin kazanç azaltma göstergesi için konfigürasyonu.
     */
    public static MeterConfiguration METER_CONFIGURATION_PLUGIN = new GainReductionMeterConfigurationPlugin();
    /**
     * Genişletici göstergesi için konfigürasyonu.
     */
    public static MeterConfiguration METER_CONFIGURATION_EXP = new GainExpanderMeterConfiguration();

    /**
     * Plugin genişletici göstergesi için konfigürasyonu.
     */
    public static MeterConfiguration METER_CONFIGURATION_EXP_PLUGIN = new GainExpanderMeterConfigurationPlugin();
    /**
     * Kompresör kazanç azaltma göstergesi için konfigürasyonu
     */
    public static MeterConfiguration METER_CONFIGURATION_COMP = new GainReductionMeterConfiguration();


}
