package mads.suppliers;

import mads.core.Offer;
import mads.core.Product;
import mads.core.ServiceFunction;
import mads.core.Supplier;

/**
 * A supplier that enters the market in its introduction year and then adapts its supply
 * to the demand: after a step in which the market counted more first-choice requests for it
 * than it offered, the quantity grows by supplyIncreaseCoef times that shortfall.
 */
public class SimpleAdaptiveSupplier extends Supplier {

  /** Price over time */
  private ServiceFunction price;

  /** First time at which the product is offered */
  private int introductionYear;

  /** Quantity offered in each step */
  private long capacity;

  /** Share of the shortfall added to the quantity */
  private double supplyIncreaseCoef;

  public SimpleAdaptiveSupplier(String name, Product product, ServiceFunction price,
      int introductionYear, long introductionCapacity, double supplyIncreaseCoef) {
    super(name, product);
    this.price = price;
    this.introductionYear = introductionYear;
    this.capacity = introductionCapacity;
    this.supplyIncreaseCoef = supplyIncreaseCoef;
  }

  /**
   * No offer before the introduction year; then the product at the price of the current time,
   * in the current quantity, grown after a step with more requests than offered.
   */
  public Offer createOffer() {
    if (time < introductionYear) return null;
    if (time > introductionYear) {
      long shortfall = market.getRequestHistory(this, time - 1) - capacity;
      if (shortfall > 0) capacity += Math.round(supplyIncreaseCoef * shortfall);
    }
    return new Offer(product, price.getValue(time), capacity, this);
  }
}
