package pro.alvetro.components.presentation.equalizer.filter.fir.linkwitz;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.filter.fir.FIRFilter;

/**
 * Bazowa klasa filtrów FIR metodą Linkwitza.
 */
public abstract class FIRLinkwitzFilter extends FIRFilter {

    /**
     * Konstruktor.
     *
     * @param equalizer     często wykorzystywany w operacjach wewnątrz filtra obiekt korektora
     * @param filterFacade  fasada modelu, przechowująca aktualne wartości i zmieniająca je
     */
    public FIRLinkwitzFilter(Equalizer equalizer, EqualizerFilterFacade filterFacade) {
        super(equalizer, filterFacade);
    }

    /**
     * Stromość filtra Linkwitza określana jest wyłącznie na podstawie współczynnika Q:
     * Q ≤ 1,0 → 12 dB/okt
     * Q ≤ 1,5 → 18 dB/okt
     * Q ≤ 2,0 → 24 dB/okt
     * Q ≤ 3,0 → 36 dB/okt
     * powyżej → 48 dB/okt
     *
     * @param Q współczynnik dobroci filtra
     * @return stromość filtra [dB/okt]
     */
    public static int getSteepness(double Q) {
        // Every bound is inclusive: Q = 1.0 gives 12, Q = 1.2 gives 18, Q = 2.0 gives 24 and Q =
        // 2.5 gives 36. Q = 3.1 gives 48. NaN fails every test and also gives 48, while any
        // negative Q gives 12.
        if (Q <= 1.0) {
            return 12;
        } else if (Q <= 1.5) {
            return 18;
        }
        else if (Q <= 2.0) {
            return 24;
        }
        else if (Q <= 3.0) {
            return 36;
        } else {
            return 48;
        }
    }
}
