package mads.servicefunctions;

import java.util.Collection;
import java.util.Iterator;

import mads.core.ServiceFunction;

/**
 * The average of a list of service functions.
 */

public class AverageServiceFunction extends ServiceFunction
{
	/**
	 * list of service functions
	 */
	ServiceFunction[] functions; 
                                                
	/**
	 * base
	 */
	int base = 0;
	
	/**
	 * range
	 */
	int range = MAX_RANGE;
	
	/**
	 * Constructor.
	 * @param functions list of service functions
	 */
	public AverageServiceFunction(ServiceFunction[] functions)
	{
		this.functions = functions;
	}
	
	/**
	 * Constructor.
	 * @param col list of service function (given as a collection)
	 */
	public AverageServiceFunction(Collection col)
	{
		// Every element must be a ServiceFunction, or the cast below throws ClassCastException.
		functions = new ServiceFunction[col.size()];

		Iterator it = col.iterator();

		int i = 0;
		while(it.hasNext())
		{
			functions[i++] = (ServiceFunction)it.next();
		}

	}
	
	
	/**
	 * Get base.
	 * @return base
	 */
	public int getBase()
	{
		// The base field starts at 0 and is never reset, so the result is the largest base seen on
		// any call, and never below 0.
		for(int i=0; i < functions.length; i++)
			if (functions[i].getBase() > base)
				base = functions[i].getBase();

		return base;
	}
	
	/**
	 * Get range.
	 * @return range
	 */
	public int getRange()
	{
		// The range field starts at 10000 and only shrinks, so the result never exceeds 10000.
		for(int i=0; i < functions.length; i++)
			if (functions[i].getRange() < range)
				range = functions[i].getRange();
		
		return range;
	}
	
	/**
	 * Get function value at specific time/index.
	 * @param t time/index
	 * @return function value at specific time/index 
	 * @throws RuntimeException when time/index out of range
	 */
	public double getValue(int t)
	{
		// There is no range check here; an out-of-range t is left to each function.
		double sum=0;
		
		for(int i=0; i < functions.length; i++)
			sum += functions[i].getValue(t);

		// An empty array gives 0/0, which is NaN.
		return sum / functions.length;
	}
}
