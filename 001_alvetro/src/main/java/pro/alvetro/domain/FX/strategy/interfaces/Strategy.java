/*
 * Narrows BaseStrategy so that J must be an FX type parameterised by the same LocalDomainElement
 * I.
 */
package pro.alvetro.domain.FX.strategy.interfaces;

import pro.alvetro.domain.FX.modelFX.LocalDomainElementFX;
import pro.alvetro.domain.data.LocalDomainElement;

public interface Strategy<I extends LocalDomainElement, J extends LocalDomainElementFX<I>> extends BaseStrategy<I, J> {

}
