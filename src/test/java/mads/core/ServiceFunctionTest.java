/*
 * Tests ServiceFunction on sf2, whose value at each time from 2000 to 2030 equals that time. The
 * tests cover arithmetic with other functions and with constants, statistics over the window,
 * copying and equality, saving to a text file, refusal of times and ranges outside the limits, and
 * plotting. Plot windows are closed after each test so that a title lookup finds only the windows
 * the current test opened.
 */
package mads.core;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import mads.Windows;

import org.junit.After;
import org.junit.Test;

/**
 * The service function job, as Sample2_ServiceFunctions uses it.
 */
public class ServiceFunctionTest {

  /** sf2 of Sample2: base 2000, range 30, each value equal to its year */
  private ServiceFunction years() {
    // Base 2000 and range 30 span the inclusive times 2000 to 2030, which is 31 values.
    ServiceFunction sf = new ServiceFunction(2000, 30);
    for (int t = 2000; t <= 2030; t++) sf.setValue(t, t);
    return sf;
  }

  @After
  public void closeWindows() {
    // Without this, a window left over from an earlier test could match a title in Windows.chart.
    Windows.disposeAll();
  }

  @Test
  public void arithmeticWithFunctionsAndConstants() {
    ServiceFunction sf1 = new ServiceFunction();
    sf1.setBase(2000);
    sf1.setRange(50);
    for (int t = 2000; t <= 2050; t++) sf1.setValue(t, 100);
    ServiceFunction sf2 = years();

    // sf1 covers 2000 to 2050 and sf2 covers 2000 to 2030. At 2010 the sum is 100 + 2010 = 2110.
    ServiceFunction sum = sf1.plus(sf2);
    // the result is defined where both operands are
    assertEquals(2000, sum.getBase());
    assertEquals(30, sum.getRange());
    assertEquals(2110.0, sum.getValue(2010), 0);
    assertEquals(0.0, sf1.minus(sf1).getValue(2050), 0);
    assertEquals(1910.0, sf2.minus(sf1).getValue(2010), 0);
    // 2000 × 100 at 2000, and 2020 / 100 = 20.2 at 2020, checked with a tolerance for the
    // division.
    assertEquals(200000.0, sf2.multiply(sf1).getValue(2000), 0);
    assertEquals(20.2, sf2.divide(sf1).getValue(2020), 1e-9);
    assertEquals(2012.5, sf2.plus(2.5).getValue(2010), 0);
    assertEquals(2008.0, sf2.minus(2).getValue(2010), 0);
    assertEquals(4020.0, sf2.multiply(2).getValue(2010), 0);
    assertEquals(1005.0, sf2.divide(2).getValue(2010), 0);
  }

  @Test
  public void statistics() {
    ServiceFunction sf2 = years();
    assertEquals(2000.0, sf2.min(), 0);
    assertEquals(2030.0, sf2.max(), 0);
    // The mean of 2000 to 2030 is 2015. Over 2010 to 2014 it is 2012, so both ends of the interval
    // are included.
    assertEquals(2015.0, sf2.mean(), 0);
    assertEquals(2012.0, sf2.mean(2010, 2014), 0);
    assertEquals(2030.0, sf2.tmax(), 0);
    assertEquals(2000.0, sf2.tmin(), 0);
    // 2015 is the first time from 2000 on whose value reaches 2015.0.
    assertEquals(2015, sf2.firstTimeIn(2000, 2015.0));
    // never reached: the last time of the window
    assertEquals(2030, sf2.firstTimeIn(2000, 5000.0));
    // the minimum only occurs before startTime
    assertEquals(2030.0, sf2.tmin(2010), 0);
  }

  @Test
  public void copyEqualsAndSaveToFile() throws Exception {
    ServiceFunction sf2 = years();
    ServiceFunction copy = sf2.copy();
    assertEquals(sf2, copy);
    assertEquals(sf2.hashCode(), copy.hashCode());
    // Changing the copy leaves sf2 unchanged, so the two do not share their values.
    copy.setValue(2030, 0);
    assertNotEquals(sf2, copy);
    assertEquals(2030.0, sf2.getValue(2030), 0);
    assertNotEquals(sf2, new ServiceFunction(2001, 30));

    File file = File.createTempFile("sf2", ".txt");
    file.deleteOnExit();
    // One value per line for the inclusive times 2010 to 2012.
    sf2.saveToFile(2010, 2012, file.getPath());
    List<String> lines = Files.readAllLines(file.toPath());
    assertEquals(List.of("2010.0", "2011.0", "2012.0"), lines);
  }

  @Test
  public void outOfWindowTimesAndRangesAreRefused() {
    ServiceFunction sf2 = years();
    // 1999 and 2031 are the nearest times outside the window on either side.
    for (int time : new int[] {1999, 2031}) {
      try {
        sf2.getValue(time);
        fail("read at " + time);
      } catch (RuntimeException e) {
        assertTrue(e.getMessage().contains("[2000, 2030]"));
      }
      try {
        sf2.setValue(time, 1);
        fail("written at " + time);
      } catch (RuntimeException e) {
        // refused
      }
    }
    sf2.setRange(ServiceFunction.MAX_RANGE);
    try {
      sf2.setRange(ServiceFunction.MAX_RANGE + 1);
      fail("range past MAX_RANGE");
    } catch (RuntimeException e) {
      // A refused range leaves the range that was set before unchanged.
      assertEquals(ServiceFunction.MAX_RANGE, sf2.getRange());
    }
  }

  @Test
  public void plotOpensItsWindow() {
    years().plot("Y axis title", "sf2 for the whole time range");
    years().plot(2010, 2020, "Y axis title", "sf2 between 2010 and 2020");
    // 31 points for 2000 to 2030 and 11 points for 2010 to 2020, one point per time with both ends
    // included.
    assertEquals(31, Windows.chart("sf2 for the whole time range").getItemCount(0));
    assertEquals(11, Windows.chart("sf2 between 2010 and 2020").getItemCount(0));
  }
}
