/*
 * Checks each service-function class's getValue against its formula at chosen points. Further
 * cases cover how ArithmeticServiceFunction combines the windows of its operands and rejects an
 * unknown operator.
 */
package mads.servicefunctions;

import static org.junit.Assert.*;

import java.util.Arrays;

import mads.core.ServiceFunction;

import org.junit.Test;

/**
 * The service-function library: each class gives its formula's values.
 */
public class ServiceFunctionsTest {

  @Test
  public void constantAndLinear() {
    assertEquals(3.5, new ConstantServiceFunction(3.5).getValue(1234), 0);
    // A constant built without an argument is 0.
    assertEquals(0.0, new ConstantServiceFunction().getValue(10), 0);
    // absolute time: f(t) = 2t + 1
    assertEquals(4011.0, new LinearServiceFunction(2, 1).getValue(2005), 0);
  }

  @Test
  public void logisticBothForms() {
    // starts at min + 0.01 and tends to max
    ServiceFunction first = new LogisticServiceFunction(0, 1, 1);
    // Logistic from 0 to 1 at rate 1: the value is 0.01 at time 0 and has reached 1 within 1e-9 by
    // time 100.
    assertEquals(0.01, first.getValue(0), 1e-9);
    assertEquals(1.0, first.getValue(100), 1e-9);
    // a1 before x0, a2 after it, their mean at x0
    ServiceFunction second = new LogisticServiceFunction(0.151, 0.25, 2015, 1);
    // Fifteen years either side of x0 = 2015, the curve is within 1e-5 of a1 and a2.
    assertEquals(0.151, second.getValue(2000), 1e-5);
    assertEquals((0.151 + 0.25) / 2, second.getValue(2015), 1e-9);
    assertEquals(0.25, second.getValue(2030), 1e-5);
  }

  @Test
  public void gaussianAndLorentzianPeaks() {
    ServiceFunction gauss = new GaussianServiceFunction(1, 50, 10, 20);
    // The peak at 50 is the offset 1 plus 20 / (10 * sqrt(pi / 2)), and the curve is symmetric
    // about it.
    assertEquals(1 + 20 / (10 * Math.sqrt(Math.PI / 2)), gauss.getValue(50), 1e-9);
    assertEquals(gauss.getValue(45), gauss.getValue(55), 1e-12);
    assertTrue(gauss.getValue(45) < gauss.getValue(50));

    ServiceFunction lorentz = new LorentzianServiceFunction(1, 50, 2, 1);
    // Centre 50, width 2, area 1: the peak is 1 + 1/pi above the value at the centre.
    assertEquals(1 + 1 / Math.PI, lorentz.getValue(50), 1e-9);
    // half maximum above the offset at half the width from the centre
    assertEquals(1 + 0.5 / Math.PI, lorentz.getValue(51), 1e-9);
  }

  @Test
  public void discountFromItsBaseYear() {
    ServiceFunction discount = new DiscountServiceFunction(new ConstantServiceFunction(0.05), 2000);
    assertEquals(1.0, discount.getValue(2000), 0);
    // A rate of 0.05 over the 3 years from 2000 gives exp(-0.05 * 3) = exp(-0.15).
    assertEquals(Math.exp(-0.15), discount.getValue(2003), 1e-12);
  }

  @Test
  public void averageAndComposition() {
    ServiceFunction[] functions = {new ConstantServiceFunction(2), new LinearServiceFunction(1, 0)};
    // At t = 10 the mean of 2 and 10 is 6, from an array or from a list alike.
    assertEquals(6.0, new AverageServiceFunction(functions).getValue(10), 0);
    assertEquals(6.0, new AverageServiceFunction(Arrays.asList(functions)).getValue(10), 0);
    // f1(round(f2(t))): f2 = t/2, f1 = 3t
    ServiceFunction half = new LinearServiceFunction(0.5, 0);
    ServiceFunction composition = new CompositionServiceFunction(new LinearServiceFunction(3, 0), half);
    // Half of 7 is 3.5, which rounds to 4, and 3 * 4 = 12.
    assertEquals(12.0, composition.getValue(7), 0);
  }

  @Test
  public void arithmeticWindowAndOperations() {
    ServiceFunction s1 = new ServiceFunction(2, 10);
    ServiceFunction s2 = new ServiceFunction(5, 20);
    // s1 covers times 2..12 and s2 times 5..25; both are given a value at 6.
    s1.setValue(6, 8);
    s2.setValue(6, 2);
    ServiceFunction product = new ArithmeticServiceFunction(s1, s2, "*");
    // The product's window is the overlap of the two, 5..12: base 5, range 7.
    assertEquals(5, product.getBase());
    assertEquals(7, product.getRange());
    assertEquals(16.0, product.getValue(6), 0);
    // 8 * 2 = 16 for "*", and 8 / 2 = 4 for "/".
    assertEquals(4.0, new ArithmeticServiceFunction(s1, s2, "/").getValue(6), 0);
    try {
      // Time 13 is inside s2's window but past the overlap, so it is refused.
      product.getValue(13);
      fail("past the window");
    } catch (RuntimeException e) {
      // refused
    }
    try {
      // The operator is checked when a value is asked for, so the constructor accepts "%", and
      // getValue throws.
      new ArithmeticServiceFunction(s1, s2, "%").getValue(6);
      fail("unknown operation");
    } catch (RuntimeException e) {
      assertEquals("Invalid arithmetical operation", e.getMessage());
    }
  }
}
