/*
 * Tests the market simulation through small scenarios: consumers choose among suppliers' offers,
 * suppliers adapt or change characteristics, and the result records adoption and sales per time.
 * Every product has a single "quality" characteristic and every consumer weighs it by 1, so a
 * consumer's utility equals the quality whenever the price of 10 fits its income. This makes each
 * expected count traceable by hand. Further tests check order matching, the constructor's refusal
 * of duplicate supplier names and of a consumer count that differs from the network size, and the
 * lookup of characteristics by name.
 */
package mads.core;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import mads.consumers.AttributeValuatingConsumer;
import mads.networks.TwoDimLatticeGenerator;
import mads.servicefunctions.ConstantServiceFunction;
import mads.suppliers.ProductModifyingSupplier;
import mads.suppliers.SimpleAdaptiveSupplier;
import mads.suppliers.VirtualSupplier;

import org.junit.Test;

/**
 * The market simulation of consumers and suppliers.
 */
public class ComplexInteractionSimulationTest {

  /**
   * One constant price of 10 for every supplier, so only quality and income decide a choice.
   */
  private static final ServiceFunction PRICE = new ConstantServiceFunction(10);

  private static Product product(String name, double quality) {
    Product product = new Product(name);
    product.addCharact("quality", new ConstantServiceFunction(quality));
    return product;
  }

  /**
   * Utility is 1 × quality when the price is at most the income, and -Double.MAX_VALUE otherwise.
   */
  private static Consumer consumer(double income, Supplier defaultSupplier) {
    return new AttributeValuatingConsumer(income, new ServiceFunction[] {new ConstantServiceFunction(1)},
        new String[] {"quality"}, defaultSupplier);
  }

  @Test
  public void adoptionOfAnAdaptiveSupplierAndSupplierRecords() {
    // Quality 2 against quality 5, so every consumer ranks B first once "better" is offered.
    Supplier basic = new VirtualSupplier("basic", product("A", 2), PRICE);
    // enters at time 1 with one unit; every consumer asks for it first
    Supplier better = new SimpleAdaptiveSupplier("better", product("B", 5), PRICE, 1, 1, 1.0);
    List<Consumer> consumers = new ArrayList<Consumer>();
    for (int i = 0; i < 4; i++) consumers.add(consumer(100, null));
    ComplexInteractionSimulation sim = new ComplexInteractionSimulation(consumers, null,
        new ArrayList<Supplier>(Arrays.asList(basic, better)), null);
    // Runs times 0 to 3 inclusive; "better" posts nothing at time 0 because its introduction year
    // is 1.
    ComplexInteractionSimulationResult result = sim.run(0, 3);

    // time 1: the sold-out first option falls to the next one; time 2: supply grows by the shortfall of 3
    long[] adoptedB = {0, 1, 4, 4};
    // At time 0 all 4 consumers take A. At time 1 one unit of B leaves 3 on A. At time 2 the 4
    // requests exceed the capacity of 1 by 3, so the capacity becomes 4 and nobody is left on A.
    for (int t = 0; t <= 3; t++) {
      assertEquals(adoptedB[t], result.getConsProductAdoption(t, "B"));
      assertEquals(4 - adoptedB[t], result.getConsProductAdoption(t, "A"));
      assertEquals(4.0 - adoptedB[t], result.getSupplierRecord("basic").sold.get(t), 0);
      assertEquals(adoptedB[t], result.getSupplierRecord("better").sold.get(t), 0);
    }
    // The adoption path is a percentage of the 4 consumers: 1 of 4 is 25, 4 of 4 is 100.
    assertEquals(25.0, result.getConsProductAdoptionPath("B").getValue(1), 0);
    assertEquals(100.0, result.getConsProductAdoptionPath("B").getValue(3), 0);
  }

  @Test
  public void anOfferAboveTheIncomeFallsBackToTheDefaultSupplier() {
    Supplier basic = new VirtualSupplier("basic", product("A", 2), PRICE);
    // An income of 5 is below the price of 10, so every offer is worth -Double.MAX_VALUE to the
    // two poor consumers; only the one holding a default supplier still ends up with A.
    Consumer poorWithDefault = consumer(5, basic);
    Consumer poor = consumer(5, null);
    Consumer rich = consumer(100, null);
    assertEquals(-Double.MAX_VALUE, poor.evaluate(product("A", 2), 10), 0);
    assertEquals(2.0, rich.evaluate(product("A", 2), 10), 0);
    ComplexInteractionSimulation sim = new ComplexInteractionSimulation(
        new ArrayList<Consumer>(Arrays.asList(poorWithDefault, poor, rich)), null,
        new ArrayList<Supplier>(Arrays.asList(basic)), null);
    ComplexInteractionSimulationResult result = sim.run(0, 0);
    // 2 adopters of A: the rich consumer by choice and poorWithDefault through its default
    // supplier.
    assertEquals(2, result.getConsProductAdoption(0, "A"));
    assertEquals("A", poorWithDefault.getChoiceFromHistory(0));
    assertNull(poor.getChoiceFromHistory(0));
  }

  @Test
  public void lastStepsSalesAreReadableDuringARun() {
    final Supplier basic = new VirtualSupplier("basic", product("A", 2), PRICE);
    // records, at each time, the sales of the previous step, as Sample9's hydrogen supplier does
    final ServiceFunction seen = new ServiceFunction();
    // createOffer of this supplier returns null, so it takes part in each step only to run
    // modifyAttribute.
    Supplier reader = new ProductModifyingSupplier("reader", seen) {
      protected void modifyAttribute(ServiceFunction attribute) {
        if (time > 0) attribute.setValue(time, basic.getSellHistory(time - 1));
      }
    };
    List<Consumer> consumers = new ArrayList<Consumer>();
    for (int i = 0; i < 3; i++) consumers.add(consumer(100, null));
    ComplexInteractionSimulationResult result = new ComplexInteractionSimulation(consumers, null,
        new ArrayList<Supplier>(Arrays.asList(basic, reader)), null).run(0, 2);
    // With 3 consumers and unlimited supply, basic sells 3 at every step. The value seen at time t
    // is therefore 3.
    assertEquals(3.0, seen.getValue(1), 0);
    assertEquals(3.0, seen.getValue(2), 0);
    // the reader posts no offer and sells nothing
    assertEquals(0.0, result.getSupplierRecord("reader").sold.get(2), 0);
  }

  @Test
  public void ordersAreUndecidedUntilTheMatchingClosesThem() {
    Supplier basic = new VirtualSupplier("basic", product("A", 2), PRICE);
    // An empty consumer list: the orders are posted by hand and only the matching is tested.
    Market market = new Market(new ArrayList<Consumer>());
    // The offer has a quantity of 1, so only one of the two orders can be served.
    market.postOffer(new Offer(product("A", 2), 10, 1, basic));
    Order first = new Order(consumer(100, null));
    Order second = new Order(consumer(100, null));
    for (Order order : Arrays.asList(first, second)) {
      order.addOption("A", basic);
      assertEquals(Order.STATUS_UNDECIDED, order.getStatus());
      market.postOrder(order);
    }
    market.doMatching();
    // one unit: one order gets it, the other has no further option
    assertEquals(new HashSet<Integer>(Arrays.asList(Order.STATUS_SATISFIED, Order.STATUS_NOTSATISFIED)),
        new HashSet<Integer>(Arrays.asList(first.getStatus(), second.getStatus())));
  }

  @Test
  public void namesMustBeUniqueAndCountsMatchTheNetworks() {
    List<Supplier> twins = new ArrayList<Supplier>(Arrays.asList(
        new VirtualSupplier("same", product("A", 1), PRICE), new VirtualSupplier("same", product("B", 1), PRICE)));
    try {
      new ComplexInteractionSimulation(new ArrayList<Consumer>(), null, twins, null);
      fail("two suppliers named same");
    } catch (RuntimeException e) {
      assertEquals("The supplier names must be unique", e.getMessage());
    }
    List<Consumer> three = new ArrayList<Consumer>(Arrays.asList(consumer(1, null), consumer(1, null), consumer(1, null)));
    try {
      // A 3 × 3 toroidal lattice has 9 vertices but only 3 consumers are given.
      new ComplexInteractionSimulation(three, new TwoDimLatticeGenerator(3, true).generateNetwork(),
          new ArrayList<Supplier>(), null);
      fail("three consumers on nine vertices");
    } catch (RuntimeException e) {
      assertTrue(e.getMessage().contains("number of consumers"));
    }
  }

  @Test
  public void unknownCharacteristicsAreRefusedByName() {
    // The characteristic "quality" was added by product(), while "colour" never was.
    Characteristics characteristics = product("A", 1).getCharact();
    assertEquals(1.0, characteristics.getCharact("quality").getValue(0), 0);
    try {
      characteristics.getCharact("colour");
      fail("never added");
    } catch (RuntimeException e) {
      assertTrue(e.getMessage().contains("colour"));
    }
    try {
      characteristics.setCharact("colour", PRICE);
      fail("never added");
    } catch (RuntimeException e) {
      assertTrue(e.getMessage().contains("colour"));
    }
  }
}
