package mads.servicefunctions;

import mads.core.ServiceFunction;

/**
 * A linear service function.
 */

public class LinearServiceFunction extends ServiceFunction
{
	/**
	 * parameter a
	 */
	double a;
	
	/**
	 * parameter b
	 */
	double b;
	
	/**
	 * Constructor.
	 * @param a parameter a
	 * @param b parameter b
	 */
	public LinearServiceFunction(double a, double b)
	{
		// Unlike the other functions, the loop below uses the absolute t rather than t - base.
		// With base 5, a = 2 and b = 1, f(5) = 11.
		this.a = a;
		this.b = b;
		
		// set function values  
		for(int t=getBase(); t < getBase() + getRange(); t++)
			setValue(t, a*t+b);
	}

	/**
	 * Get string representation.
	 * @return string representation
	 * @override
	 */
	public String toString()
	{
		return "Linear function: f(t) = "+a+"t + "+b;
	}
}
