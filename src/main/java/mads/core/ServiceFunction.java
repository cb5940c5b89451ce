package mads.core;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;

import mads.plot.ServiceFunctionPlot;
import mads.servicefunctions.ArithmeticServiceFunction;
import mads.servicefunctions.ConstantServiceFunction;

/**
 *  This is the "service function". It represents the function that assigns to
 *  time a numerical value the represents a service. 
 *  You can set individual numeric values via the setValue(time, value) method.
 *
 *  Notice that, differentlty from the the class {@link ServiceNetworkFunction}
 *  this implementation is limited to a constant range of values (that is 
 *  also irrespective to the base value), while the ServiceNetworkFunction
 *  has a constant range and base.
 *  
 *
 */
public class ServiceFunction implements Serializable {	  	
  
	/** This stores an error message that might be shown in the interface */
  protected String error = "";
  
  /** The maximum range (in minutes) for the whole simulation */
  public final static int MAX_RANGE = 10000;
  
  /** Base (offset) of the time window (in minutes) for this service function. Default: 0*/ 
  private int base = 0;
  /** Range (in minutes) for this service function. This parameter is set by the constuctor. Default: "MAX_RANGE" */
  private int range = MAX_RANGE;
  /** Stores the model values */
  private double[] values = new double[MAX_RANGE+1];
  
  /** 
   * Default constructor: initializes a service function with base = 0 and range = 10000 minutes. 
   * The initial values are set to zero.
   */
  public ServiceFunction() {
  	// The array always has MAX_RANGE+1 slots whatever the range, so any range up to MAX_RANGE
  	// fits. Times that are never set read back as 0.0.
  	Arrays.fill(values, 0.0);
  }
  
  /** 
   * Initializes the sevice function with the specified base and range and fills all the elements with zeros.
   * 
   * @param base Base (offset) of the time window (in minutes) for this service function
   * @param range Range (in minutes) for this service function
   */
  public ServiceFunction(int base, int range) {
  	// Values are stored by offset from base, so slot t holds time base+t. The array size does not
  	// depend on base or range, which is why the fill can come before they are assigned.
  	Arrays.fill(values, 0.0);
  	this.base = base;
  	this.range = range;
  }
  
  /** 
   * Returns the base (offset) of this service function
   * 
   * @return Base (offset) of the time window (in minutes) for this service function
   */
  public int getBase() {
    return base;
  }
  
  /** 
   * Sets the base (offset) of this service function
   * @param base Base (offset) of the time window (in minutes) for this service function
   */
  public void setBase(int base) {
    this.base = base;
  }
  
  /** 
   * Returns the range (in minutes) for this service function
   * 
   * @return Range (in minutes) for this service function
   */
  public int getRange() {
    return range;
  }
  
  /** 
   * Sets the range (in minutes) for this service function
   * 
   * @param range Range (in minutes) for this service function
   */
  public void setRange(int range) throws RuntimeException {
  	// Only the upper bound is checked. With MAX_RANGE+1 slots, a range of 10000 reaches index
  	// 10000, which is the last slot.
  	if (range > MAX_RANGE) {
  		throw new RuntimeException("Range exceeds the maximum allowed value ("+MAX_RANGE+")");
  	}
    this.range = range;
  }
  
  /** 
   * Get this service function value at a specified time 
   * 
   * @param time Given time
   * @return The service function value at that time
   */
  public double getValue(int time) throws RuntimeException {
    // Calculates time offset
    int t = time-base;
    // The window is closed at both ends. With base 100 and range 50, times 100..150 are valid and
    // map to slots 0..50, so the window holds range+1 values.
    if (t < 0 || t > range) {
    	throw new RuntimeException("Time/index out of range: "+time+". "+
				"This service function is defined for the following time interval: [" +
				base+", "+(base+range)+"]");
    }
    return values[t];
  }
  
  /** 
   * Sets the value of this service function value at a specified time 
   * 
   * @param time Given time
   * @param value the value to set to service function at that time
   */
  public void setValue(int time, double value) throws RuntimeException {
    // Calculates time offset
    int t = time-base;
    // Check array bounds
    if (t < 0 || t > range) {
    	// Same window rule as getValue. A time outside [base, base+range] is refused even though
    	// the array may have a free slot for it.
    	throw new RuntimeException("Time/index out of range: "+time+". "+
				"This service function is defined for the following time interval: [" +
				base+", "+(base+range)+"]");
    }
    values[t] = value;
  }
  
  /**
	 * Returns the last error for this service function
	 * @return The error string. If no error detected, returns an empty string.
	 */
	public String getError() {
		return error;
	}
  
  /** 
   * Returns the sum of this service function with another function
   * that could be considered as a "base line" (e.g. zero) 
   * 
   * @param sf Another service function 
   * @return The sum of this service function with another one
   */
  public ServiceFunction plus(ServiceFunction sf) {
    return new ArithmeticServiceFunction(this, sf, "+");
  }
  
  /** 
   * Returns the sum of this service function with a constant.
   * 
   * @param d A constant 
   * @return The sum of this service function with a constant.
   */
  public ServiceFunction plus(double d) {
    return new ArithmeticServiceFunction(this, 
    		new ConstantServiceFunction(d), "+");
  }
  
  /** 
   * Returns the difference of this service function minus another function
   * that could be considered as a "base line" (e.g. zero) 
   * 
   * @param sf Another service function 
   * @return The differene of this service function minus another one
   */
  public ServiceFunction minus(ServiceFunction sf) {
    return new ArithmeticServiceFunction(this, sf, "-");
  }
  
  /** 
   * Returns the difference of this service function minus a constant.
   * 
   * @param d A constant 
   * @return The difference of this service function minus a constant.
   */
  public ServiceFunction minus(double d) {
    return new ArithmeticServiceFunction(this, 
    		new ConstantServiceFunction(d), "-");
  }
  
  /** 
   * Returns the multiplication of this service function with another function
   * that could be considered as a "base line" (e.g. zero) 
   * 
   * @param sf Another service function 
   * @return The multiplication of this service function with another one
   */
  public ServiceFunction multiply(ServiceFunction sf) {
    return new ArithmeticServiceFunction(this, sf, "*");
  }
  
  /** 
   * Returns the multiplication of this service function with a constant.
   * 
   * @param d A constant 
   * @return The multiplication of this service function with a constant.
   */
  public ServiceFunction multiply(double d) {
    return new ArithmeticServiceFunction(this, new ConstantServiceFunction(d), "*");
  }
  
  /** 
   * Returns the division of this service function with another function
   * that could be considered as a "base line" (e.g. zero) 
   * 
   * @param sf Another service function 
   * @return The division of this service function with another one
   */
  public ServiceFunction divide(ServiceFunction sf) {
    return new ArithmeticServiceFunction(this, sf, "/");
  }
  
  /** 
   * Returns the division of this service function with a constant.
   * 
   * @param d A constant 
   * @return The division of this service function with a constant.
   */
  public ServiceFunction divide(double d) {
    return new ArithmeticServiceFunction(this, new ConstantServiceFunction(d), "/");
  }
  
  /**
   * Returns the mean value, calculated within the closed
   * time interval [startTime, endTime].
   * 
   * @param startTime Start time
   * @param endTime End time
   * @return The calculated mean value
   */
  public double mean(int startTime, int endTime) {
  	double sum = 0;
  	for (int i = startTime; i <= endTime; i++) {
  		sum += getValue(i);
  	}
  	// Divides by the number of points in the closed interval; startTime 3 and endTime 7 give 5
  	// values. If endTime is startTime-1, the loop does nothing and the result is 0.0/0.0, which is
  	// NaN.
  	return sum/(endTime-startTime+1.0);
  }
  
  /**
   * Returns the mean value, calculated within the whole function range.
   * 
   * @return The calculated mean value
   */
  public double mean() {
  	// Covers all range+1 points, from base to base+range inclusive.
  	return mean(getBase(), getBase()+getRange());
  }
  
  /**
   * Returns the minimum value of this service function. 
   * 
   * @return The minimum value.
   */
  public double min() {
  	// Starts at the largest double so that the first value always replaces it. A NaN value never
  	// compares smaller, so it is passed over.
  	double min = Double.MAX_VALUE;
  	for (int t = getBase(); t <= getBase()+getRange(); t++) {
  		if (min > getValue(t)) {
  			min = getValue(t);
  		}
  	}
  	return min;
  }
  
  /**
   * Returns the first time, from startTime on, at which the minimum value occurs. 
   * 
   * @return The time at which the minimum value occurs
   */
  public double tmin(int startTime) {
  	// The minimum is taken over the whole window, not from startTime on. If it occurs only before
  	// startTime, the loop finds nothing and the last time of the window is returned. The match is
  	// exact because min() reads the same stored values.
  	double minVal = min();
  	for (int t = startTime; t <= getBase()+getRange(); t++) {
  		if (minVal == getValue(t)) return t;
  	}
  	// If not found, returns the last element of the service function range
  	return getBase()+getRange();
  }
  
  /**
   * Returns the time at which the minimum value occurs, within the whole range. 
   * 
   * @return The time at which the minimum value occurs
   */
  public double tmin() {
  	return tmin(getBase());
  }
  
  /**
   * Returns the maximum value of this service function.
   * 
   * @return The maximum value.
   */
  public double max() {
  	// -Double.MAX_VALUE is the most negative finite double, so the first value always replaces it.
  	// Double.MIN_VALUE would be the smallest positive double instead.
  	double max = -Double.MAX_VALUE;
  	for (int t = getBase(); t <= getBase()+getRange(); t++) {
  		if (max < getValue(t)) {
  			max = getValue(t);
  		}
  	}
  	return max;
  }
  
  /**
   * Returns the first time, from startTime on, at which the maximum value occurs. 
   * 
   * @return The time at which the maximum value occurs
   */
  public double tmax(int startTime) {
  	// As in tmin, the maximum comes from the whole window. A maximum seen only before startTime
  	// leads to the base+range fallback.
  	double maxVal = max();
  	for (int t = startTime; t <= getBase()+getRange(); t++) {
  		if (maxVal == getValue(t)) return t;
  	}
  	// If not found, returns the last element of the service function range
  	return getBase()+getRange();
  }
  
  /**
   * Returns the time at which the maximum value occurs, within the whole range. 
   * 
   * @return The time at which the maximum value occurs
   */
  public double tmax() {
  	return tmax(getBase());
  }
  
  /**
   * Returns the first time at which the service function value is greater than or equal to
   * the given value. If not found, returns the value "getBase()+getRange()" (that is,
   * the right extreme of the service function range).
   * 
   * @return The first time the given value of reached
   */
  public int firstTimeIn(int startTime, double value) {
  	// The fallback base+range is also a legitimate hit. To tell "never reached" from "reached at
  	// the last time", check the value at that time.
  	for (int t = startTime; t <= getBase()+getRange(); t++) {
  		if (value <= getValue(t)) return t;
  	}
  	// If not found, returns the last element of the service function range
  	return getBase()+getRange();
  }
  
  /** 
   * Plot this service function in the given time interval
   * using the given y-title and graph title.
   * 
   * @param startTime Start plot time
   * @param endTime End plot time
   * @param yTitle Title of the Y axis
   * @param title Graph title
   */
  public void plot(int startTime, int endTime, String yTitle, String title) {
    new ServiceFunctionPlot(this, startTime, endTime, yTitle, title);
  }
  
  /** 
   * Plot this service function using the given y-title and graph title.
   * 
   * @param yTitle Title of the Y axis
   * @param title Graph title
   */
  public void plot(String yTitle, String title) {
    new ServiceFunctionPlot(this, yTitle, title);
  }
  
  /** 
   * Saves this service function in a file, in the time interval
   * given by the parameters.
   * 
   * @param startTime Start saving time
   * @param endTime End saving time
   * @param fileName Name of the file in which the function is saved
   * @throws RuntimeException if a time is out of the window or the file can't be written
   */
  public void saveToFile(int startTime, int endTime, String fileName) throws RuntimeException {
    File outputFile = new File(fileName);
    try {
      // An out-of-window time thrown by getValue, or a write error, reaches the caller, and the
      // file holds only the values written before the failure.
      FileWriter out = new FileWriter(outputFile);
      try {
        for (int i = startTime; i <= endTime; i++) {
          // Writes one value per line with no time column, so line k holds the value at time
          // startTime+k-1.
          out.write(getValue(i)+"\n");
        }
      } finally {
        // Closes output file
        out.close();
      }
    } catch (IOException e) {
      throw new RuntimeException("Could not save the service function to " + fileName + ": " + e, e);
    }
  }
  
  /** 
   * Print the service function values in the given time interval.
   * 
   * @param startTime start time interval
   * @param endTime end time interval
   */
  public void print(int startTime, int endTime) {
    for (int i = startTime; i <= endTime; i++) {
      System.out.println(i+" -> "+getValue(i));
    }
  }
  
  /** 
   * Print the service function values.
   */
  public void print() {
    print(getBase(), getBase()+getRange());
  }
  
  /** 
   * Saves the service function to a file, with the same
   * time span of its own range.
   * 
   * @param fileName Name of the file in which the function is saved
   */
  public void saveToFile(String fileName) {
    saveToFile(getBase(), getBase()+getRange(), fileName);
  }

  /** 
   * Returns another service function that is a "clone" of this, that is
   * has the same base, range and values.
   * 
   * @return A service function with the same value behavior but different reference
   */
  public ServiceFunction copy() {
    // Values pass through setValue/getValue, so only slots 0..range are carried over. The new
    // object has its own array.
    ServiceFunction sf = new ServiceFunction(getBase(), getRange());
    for (int i = getBase(); i <= getBase()+getRange(); i++) {
      sf.setValue(i, getValue(i));
    }
    return sf;
  }
  
  /**
   * Set all the values of this service function to zero.
   */
  public void clear() {
  	// Zeroes all MAX_RANGE+1 slots, not only the current window.
  	for (int i = 0; i <= MAX_RANGE; i++) {
  		values[i] = 0.0;
  	}
  }
  
  /**
	 * Returns true if the passed object has the same parameters as this.
	 * 
	 * @param anObject Object to be compared with this service function
	 * @return true if the objects have the same parameters, false otherwise
	 */
	public boolean equals(Object anObject)
	{
		if (anObject instanceof ServiceFunction) {
			ServiceFunction sf = (ServiceFunction) anObject;
			// Base and range are compared first so that reading sf in the loop below stays inside
			// sf's window.
			if (getBase() != sf.getBase()) return false;
			if (getRange() != sf.getRange()) return false;
			for (int i = getBase(); i <= getBase()+getRange(); i++) {
				// Values are compared with double !=, so 0.0 and -0.0 count as equal and a NaN
				// never matches.
				if (getValue(i) != sf.getValue(i)) return false;
			}
			return true;
		}
		else return false;
	}
	
	/**
	 * Returns a hash code for the ServiceFunction array.
	 * 
	 * @return The hash code
	 */
	public int hashCode()
	{
		int hash = 0;
		// The loop stops before base+range, so the last value does not affect the hash. Each value
		// is truncated toward zero before it is added (2.9 adds 2, -2.9 adds -2). The % keeps the
		// sign, so the result lies in -99..99.
		for (int i = getBase(); i < getBase()+getRange(); i++) {
			hash += (int) getValue(i);
		}
		return hash%100;
	}
	
  /** 
   * Returns the string representation of this object
   * 
   * @return Service function representation in a String object
   */
  public String toString() {
    String str = "";
    str = str + "Base: "+ getBase() + ", ";
    str = str + "Range: "+ getRange() + ", ";
    // Shows only the first and last values of the window.
    str = str + "["+ getValue(getBase()) + ", ..., " + getValue(getBase()+getRange()) + "]";
    return str;
  }

}
