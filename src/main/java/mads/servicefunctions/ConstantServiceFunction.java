package mads.servicefunctions;

import mads.core.ServiceFunction;

/**
 * A constant service function.
 */

public class ConstantServiceFunction extends ServiceFunction
{
	/**
	 * function value
	 */
	double value;
	
	/**
	 * Constructor.
	 */
	public ConstantServiceFunction()
	{
		// set function values  
		for(int t=getBase(); t < getBase() + getRange(); t++)
			setValue(t, 0.);
	}

	/**
	 * Constructor.
	 * @param value function value
	 */
	public ConstantServiceFunction(double value)
	{
		// Stored only for toString. The loop below fills base to base + range - 1 (end exclusive)
		// with this value.
		this.value = value;
		
		// set function values  
		for(int t=getBase(); t < getBase() + getRange(); t++)
			setValue(t, value);
	}
	
	/**
	 * Get string representation.
	 * @return string representation
	 * @override
	 */
	public String toString()
	{
		return "constant value = "+value;
	}
}
