/*
 * Single shared holder for the IHomeFactory that builds device homes; getiHomeFactory returns null
 * until setIHomeFactory has been called.
 */
package pro.alvetro.components.presentation.device;

public class HomeFactory {

  private static HomeFactory instance = new HomeFactory();

  private IHomeFactory iHomeFactory;

  public static HomeFactory getInstance() {
    return instance;
  }

  public IHomeFactory getiHomeFactory() {
    return iHomeFactory;
  }

  public void setIHomeFactory(IHomeFactory iHomeFactory) {
    this.iHomeFactory = iHomeFactory;
  }
}
