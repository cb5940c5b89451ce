package mads.servicefunctions;

import mads.core.ServiceFunction;

/**
 * A function composition of two service functions. 
 */

public class CompositionServiceFunction 
extends ServiceFunction
{
	/**
	 * first function of the composition
	 */
	private ServiceFunction sf1;
	
	/**
	 * second function of the composition
	 */
	private ServiceFunction sf2;
	
	/**
	 * Constructor.
	 * @param f1 first function of the composition
	 * @param f2 second function of the composition
	 */
	public CompositionServiceFunction(ServiceFunction f1, ServiceFunction f2)
	{
		super();
		sf1 = f1;
		sf2 = f2;
	}
	
	/**
	 * Get function value at specific time/index.
	 * @override
	 * @param index time/index
	 * @return value result of the sequential composition of the two end-to-end functions at given time/index
	 */
	public double getValue(int index) 
	{
		// The base-class result is discarded.
		super.getValue(index);

		// The inner result is rounded to the nearest int and used as an index into sf1. For
		// example, 3.6 calls sf1.getValue(4), which must lie in sf1's range.
		return sf1.getValue((int) Math.round(sf2.getValue(index)));
	}
	
	
	/**
	 * Base and range follow sf2, because the index is passed to sf2 first.
	 */
	public int getBase()
	{
		return sf2.getBase();
	}
	
	public int getRange()
	{
		return sf2.getRange();
	}

	/**
	 * Get string representation.
	 * @return string representation 
	 */
	public String toString()
	{
		return "Composition (f1 of f2), f1 = "+sf1+", f2 = "+sf2;
	}
}
