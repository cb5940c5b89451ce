package mads.suppliers;

import mads.core.Offer;
import mads.core.ServiceFunction;
import mads.core.Supplier;

/**
 * A supplier that sells nothing: in each step's offer phase it changes a product
 * characteristic (its service function) through {@link #modifyAttribute(ServiceFunction)}.
 */
public abstract class ProductModifyingSupplier extends Supplier {

  /** The characteristic that this supplier changes */
  private ServiceFunction attribute;

  public ProductModifyingSupplier(String name, ServiceFunction attribute) {
    super(name, null);
    this.attribute = attribute;
  }

  /**
   * Changes the characteristic at the current time.
   *
   * @param attribute The characteristic's service function
   */
  protected abstract void modifyAttribute(ServiceFunction attribute);

  /**
   * Modifies the characteristic and posts no offer.
   */
  public Offer createOffer() {
    modifyAttribute(attribute);
    return null;
  }
}
