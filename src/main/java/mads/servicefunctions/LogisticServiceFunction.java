package mads.servicefunctions;

import mads.core.ServiceFunction;

/**
 * A logistic service function.
 */

public class LogisticServiceFunction extends ServiceFunction
{
	/**
	 * minimum value
	 */
	double min;
	
	/**
	 * maximum value
	 */
	double max;
	
	/**
	 * parameter alpha
	 */
	double alpha;
	
	/**
	 * parameter beta
	 */
	double beta;
	
	/**
	 * parameters a1,a2,x0,dx (alternative parameter definition)
	  */
	double a1,a2,x0,dx;
	
	/**
	 * parameter that defines which formula has to be used for toString()
	 * (depending on the parameter set used with the constructor)
	 */
	int type;
	
	/**
	 * Constructor.
	 * @param min minimum value
	 * @param max maximum value
	 * @param alpha parameter alpha
	 */
	public LogisticServiceFunction(double min, double max, double alpha)
	{
		this.min = min;
		this.max = max;
		this.alpha = alpha;
		
		for(int t=getBase(); t < getBase() + getRange(); t++)
		{
			// Beta does not depend on t. It makes y(base) = min + 0.01 when max > min. Example:
			// min 0, max 1, alpha 1 give beta = ln 99 ≈ 4.6 and y(base) = 0.01. This needs |max -
			// min| > 0.01 and alpha != 0.
			beta = 1/alpha * Math.log( Math.abs(max-min) / 0.01 - 1); // make sure y(0) = min + 0.01, i.e., logistic function starts at lower bound
			setValue(t, min+(max-min)/ (1+Math.exp(-alpha*(t - getBase() - beta))));
		}
	}

	/**
	 * Constructor (alternative parameter definition). 
	 * @param a1 first parameter
	 * @param a2 second parameter
	 * @param x0 third parameter
	 * @param dx fourth parameter
	 */
	public LogisticServiceFunction(double a1, double a2, double x0, double dx)
	{
		this.a2 = a2;
		this.a1 = a1;
		this.x0 = x0;
		this.dx = dx;
		// Type 1 selects the second toString formula; the first constructor leaves the default 0.
		this.type = 1;

		// x0 is an offset from base. At t = base + x0 the value is (a1 + a2)/2. For dx > 0 it
		// tends to a1 before that point and to a2 after it.
		for(int t=getBase(); t < getBase() + getRange(); t++)
			setValue(t, a2 + (a1-a2)/ ( 1 + Math.exp( (t - getBase() - x0)/dx )  ));
	}

	
	/**
	 * Get string representation.
	 * @return string representation
	 * @override
	 */
	public String toString()
	{
		if (type==0)
		{
			return "Logistic: "+min+" + "+(max-min)+"/ (1 + exp("+(-alpha)+" + (t - "+beta+")))";
		}
		else
		{
			return "Logistic: "+a2+" + "+(a1-a2)+"/ (1 + exp((t - "+x0+")/"+dx+"))";
		}
	}
}
