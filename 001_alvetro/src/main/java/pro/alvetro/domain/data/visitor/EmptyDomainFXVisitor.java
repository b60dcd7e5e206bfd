package pro.alvetro.domain.data.visitor;

/**
 * Empty visitor. You can extend this class and implement only methods you need.
 */
public class EmptyDomainFXVisitor implements DomainFXVisitor {
}
