package mads.suppliers;

import mads.core.Offer;
import mads.core.Product;
import mads.core.ServiceFunction;
import mads.core.Supplier;

/**
 * A supplier with a fixed price function and no limit on the quantity it sells.
 */
public class VirtualSupplier extends Supplier {

  /** Price over time */
  private ServiceFunction price;

  public VirtualSupplier(String name, Product product, ServiceFunction price) {
    super(name, product);
    this.price = price;
  }

  /**
   * Offers the product at the price of the current time, in an unlimited quantity.
   */
  public Offer createOffer() {
    return new Offer(product, price.getValue(time), Long.MAX_VALUE, this);
  }
}
