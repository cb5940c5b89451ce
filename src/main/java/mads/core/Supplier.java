package mads.core;

import edu.uci.ics.jung.graph.Vertex;

import java.util.List;
import java.util.logging.Logger;

/**
 *  This class defines a generic supplier. In order to perform a supplier role, other classes must extend
 *  this class.
 *
 *
 */
public abstract class Supplier {

  /** Name of the supplier */
  protected String name;

  /** The vertex (agent/node) associated with this supplier */
  protected Vertex vertex;

  /** The market to interact */
  protected Market market;

  /** Product */
  protected Product product;

  /** Time */
  protected int time;

  /** The history of sells */
  protected long[] sellHistory = new long[ServiceFunction.MAX_RANGE];

  /** Logger info/error messages */
  private static Logger logger = Logger.getLogger(Supplier.class.getName());

  /**
   * Initializes a new supplier (the class is abstract, so the constructor is called trough
   * the super statement of the other classes that extend it).
   */
  public Supplier(String name, Product product) {
    // Market and vertex are not set here. setMarket must be called before postOffer or
    // getOrdersFromConsumers.
    this.name = name;
    this.product = product;
  }

  /**
   * Initializes the sell history. This method must be called within an initialization method.
   */
  public void doInit() {
    // Initializes the sells history
    for(int i = 0; i < sellHistory.length; i++) sellHistory[i] = -1; //TODO: the sellHistory has a fixed size. What if the simulation has different size?
  }

  /**
   * Do nothing by default. Can be overriden.
   */
  public void doPost() {
    // By default, do nothing in this method
  }

  /**
   * Creates an offer (implemented by each supplier)
   */
  public abstract Offer createOffer();

  /**
   * Posts an offer for purchase in the market. If the offer can't be created does not posts it.
   */
  public void postOffer() {
    // Creates the offer, based on the createOffer() of each supplier
    Offer offer = createOffer();
    // Posts the created offer
    if (offer != null) market.postOffer(offer);
  }

  /**
   * Read the list of offers from the consumer (buyer) agents. The offers where addressed to this supplier.
   */
  public void getOrdersFromConsumers() {
    // Gets the result of the offers posted in the market
    List offersPosted = market.getSupplierOfferResult(this);
    // Sets the value of the sold product
    sellHistory[time] = 0;
    // Sums the sold amount of each offer
    for (int i = 0; i < offersPosted.size(); i++) {
      // Each offer adds quantity minus what is still available; an offer of 10 with 3 left adds 7.
      // The slot is reset to 0 first, so a second call for the same time recomputes the total
      // instead of adding to it. time indexes sellHistory directly and must be in 0..MAX_RANGE-1.
      sellHistory[time] = sellHistory[time] + ((Offer) offersPosted.get(i)).getQuantity() - ((Offer)offersPosted.get(i)).getAvailableQuantity(); //in the model"n" products are sold at time"t".
     }
  }

  /**
   * Sets the time for the seller.
   * @param time The time value
   */
  public void setTime(int time) {
    // Used directly as an index into sellHistory, whose length is MAX_RANGE, so valid times are
    // 0..9999.
    this.time = time;
  }

  /**
   * Sets the market to post orders.
   * @param market The market.
   */
  public void setMarket(Market market) {
    this.market = market;
  }

  /**
   * Sets the vertex that represents this supplier.
   * @param vertex
   */
  public void setVertex(Vertex vertex) {
    this.vertex = vertex;
  }

  /**
   * Gets the name of this supplier.
   * @return The name
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the amount of product sold for a given time.
   * @param time The time.
   * @return Amount of product sold in this time.
   * @throws RuntimeException if it was not written yet since doInit.
   */
  public long getSellHistory(int time) throws RuntimeException {
    if (sellHistory[time] == -1) throw new RuntimeException("Error trying to read history before it was written");
    return sellHistory[time];
  }

  /**
   * Gets the vertex that represents this supplier.
   * @return The vertex.
   */
  public Vertex getVertex() {
    return vertex;
  }

  /** 
   * Returns the string representation of this object
   * @return The name and the product of the supplier
   */
  public String toString() {
    return "Supplier : " + name + "\n" + product + "\n";
  }

  /**
   * Checks if is equal according to the name.
   * @see java.lang.Object
   */
  public boolean equals(Object o) {
    // Equality depends only on the name, whatever the product. The name of this supplier must not
    // be null.
    if (o instanceof Supplier) {
      if (((Supplier) o).name.equals(name))
        return true;
      else
        return false;
    }
    else return false;
  }

}
