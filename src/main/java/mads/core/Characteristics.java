package mads.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *  The characteristics of a {@link Product}: each one has a name, the interval
 *  [min, max] it was declared with and a service function with its value over time.
 *  A characteristic must be added before its service function is set or read.
 */
public class Characteristics {

  /** Service function of each characteristic, by name, in the order they were added */
  private Map<String, ServiceFunction> values = new LinkedHashMap<String, ServiceFunction>();

  /** Declared interval [min, max] of each characteristic, by name */
  private Map<String, double[]> bounds = new LinkedHashMap<String, double[]>();

  /**
   * Adds a characteristic, with no service function yet.
   *
   * @param name Name of the characteristic
   * @param min Lower end of its interval
   * @param max Upper end of its interval
   */
  public void add(String name, double min, double max) {
    values.put(name, null);
    bounds.put(name, new double[] {min, max});
  }

  /**
   * Sets the service function of a characteristic.
   *
   * @param name Name of the characteristic
   * @param value Its service function
   * @throws RuntimeException if the characteristic was never added
   */
  public void setCharact(String name, ServiceFunction value) throws RuntimeException {
    check(name);
    values.put(name, value);
  }

  /**
   * Returns the service function of a characteristic.
   *
   * @param name Name of the characteristic
   * @return Its service function
   * @throws RuntimeException if the characteristic was never added
   */
  public ServiceFunction getCharact(String name) throws RuntimeException {
    check(name);
    return values.get(name);
  }

  /** Throws if the characteristic was never added */
  private void check(String name) throws RuntimeException {
    if (!values.containsKey(name)) {
      throw new RuntimeException("Unknown characteristic: " + name);
    }
  }

  /**
   * Returns the string representation of this object
   *
   * @return One line per characteristic: its name, interval and service function
   */
  public String toString() {
    String str = "";
    for (Iterator<String> it = values.keySet().iterator(); it.hasNext(); ) {
      String name = it.next();
      double[] b = bounds.get(name);
      str = str + "   " + name + " in [" + b[0] + ", " + b[1] + "]: " + values.get(name) + "\n";
    }
    return str;
  }
}
