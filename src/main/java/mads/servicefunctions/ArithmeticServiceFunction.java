package mads.servicefunctions;

import mads.core.ServiceFunction;

/**
 * An arithmetic operation on service functions.
 */

public class ArithmeticServiceFunction extends ServiceFunction
{
	/**
	 * first operand
	 */
	ServiceFunction s1;
	
	/**
	 * second operand
	 */
	ServiceFunction s2;
	
	/**
	 * operation (one of +,-,/,*)
	 */
	String operation;
	
	/**
	 * Constructor.
	 * @param s1 first operand
	 * @param s2 second operand
	 * @param operation operation (one of +,-,/,*)
	 */
	public ArithmeticServiceFunction(ServiceFunction s1,ServiceFunction s2,String operation)
	{
		// Only the operands are checked; a null or unknown operation is rejected by getValue, not
		// here.
		assert s1 != null;
		assert s2 != null;
		
		this.s1=s1;
		this.s2=s2;
		this.operation=operation;
	}
	
	
	/**
	 * Get base.
	 * @return base
	 */
	public int getBase()
	{
		assert s1.getBase() >= 0 && s2.getBase() >= 0;
			
		// The combined base is the later of the two bases, so both operands are defined from there
		// on.
		return Math.max(s1.getBase(),s2.getBase());
	}
	
	/**
	 * Get range.
	 * @return range
	 */
	public int getRange()
	{
		// The range ends at the earlier operand end (base + range). Example: s1 base 2, range 10
		// (end 12) and s2 base 5, range 20 (end 25) give base 5, range 7.
		return Math.min(s1.getRange()+s1.getBase(),s2.getRange()+s2.getBase())-getBase();
	}
	
	/**
	 * Get function value at specific time/index.
	 * @param t time/index
	 * @return function value at specific time/index 
	 * @throws RuntimeException when time/index out of range
	 */
	public double getValue(int t)
	{
		// The upper bound is inclusive: t = base + range is accepted.
		if (t < 0 || t > getBase()+getRange())
		{
			throw new RuntimeException("Invalid time/index: "+t);
		}
		
		if ("+".equals(operation))
		{
			return s1.getValue(t)+s2.getValue(t);
		}
		else if ("-".equals(operation))
		{
			return s1.getValue(t)-s2.getValue(t);
		}
		else if ("*".equals(operation))
		{
			return s1.getValue(t)*s2.getValue(t);
		}
		else if ("/".equals(operation))
		{
			// Double division, so a zero divisor yields Infinity or NaN rather than an exception.
			return s1.getValue(t)/s2.getValue(t);
		}
		else
		{
			throw new RuntimeException("Invalid arithmetical operation");
		}
	}
}
