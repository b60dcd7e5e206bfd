package pro.alvetro.components.presentation.equalizer.filter.fir.butterworth;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.filter.fir.FIRFilter;

/**
 * Bazowa klasa filtra Butterwortha.
 */
public abstract class FIRButterworthFilter extends FIRFilter {

    /**
     * Konstruktor
     *
     * @param equalizer     często wykorzystywany w operacjach wewnątrz filtra obiekt korektora
     * @param filterFacade  fasada modelu, przechowująca aktualne wartości i zmieniająca je
     */
    public FIRButterworthFilter(Equalizer equalizer, EqualizerFilterFacade filterFacade) {
        super(equalizer, filterFacade);
    }

    /**
     * Współczynnik Q filtra określa jego stromość. Wartości Q >= 0,5 traktuje się jako filtry
     * o stromości 12 dB/okt, poniżej jako filtry o stromości 6 dB/okt.
     *
     * @param Q współczynnik Q filtra
     * @return stromość filtra [dB/okt]
     */
    public static int getSteepness(double Q) {
        // The boundary is inclusive: Q = 0.5 or Q = 0.707 gives 12, while Q = 0.49 gives 6.
        // Negative Q and NaN fail this comparison, so they also return 6.
        if (Q >= 0.5) {
            return 12;
        } else {
            return 6;
        }
    }

}
