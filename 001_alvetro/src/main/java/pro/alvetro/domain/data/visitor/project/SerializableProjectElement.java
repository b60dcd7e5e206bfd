package pro.alvetro.domain.data.visitor.project;

import pro.alvetro.domain.data.visitor.DomainFXVisitor;

/**
 * Functional interface used to implements ProjectElement visitor pattern
 */
public interface SerializableProjectElement {

  /**
   * accept method used by visitor pattern design to apply the visitor's action on ProjectElement
   *
   * @param serializer visitor to apply
   */
  void accept(DomainFXVisitor serializer);
}
