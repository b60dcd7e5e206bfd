package pro.alvetro.domain.FX.strategy.interfaces;

public interface BaseStrategy<I,J> {
    void add(J item);
    void update(J item);
    void updateFromNetwork(I item);
    void remove(J item);
}
