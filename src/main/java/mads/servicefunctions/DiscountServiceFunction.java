package mads.servicefunctions;

import mads.core.ServiceFunction;

/**
 * An exponential discount function.
 */

public class DiscountServiceFunction 
extends ServiceFunction
{
	/**
	 * discount factor
	 */
	ServiceFunction rate;
	
	/**
	 * base year
	 */
	int baseYear;

	/**
	 * Constructor.
	 * @param rate exponent of the exponential factor
	 * @param baseYear base year
	 */
	public DiscountServiceFunction(ServiceFunction rate, int baseYear)
	{
		super();
		
		this.rate = rate;
		this.baseYear = baseYear;
	}
	
	/**
	 * Get function value at specific time/index.
	 * @override
	 * @param index time/index
	 * @return exp(-rate*(index-base))
	 */
	public double getValue(int index)
	{
		super.getValue(index);

		// The rate is read at the offset from the base year, not at the absolute index. For base
		// 2000 and index 2003 this gives exp(-rate(3) * 3); at the base year the value is 1.
		return Math.exp(-rate.getValue(index-getBase())* (index-getBase()));
	}
	
	/**
	 * Get string representation.
	 * @return string representation
	 */
	public String toString()
	{
		return "Discount function : exp(-"+rate+"t)";
	}
	
	
	/**
	 * Get base.
	 * @return base
	 */
	public int getBase()
	{
		// Only the base is overridden; the range comes from the base class.
		return baseYear;
	}

}
