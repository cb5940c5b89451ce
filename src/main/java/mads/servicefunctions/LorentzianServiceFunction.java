package mads.servicefunctions;

import mads.core.ServiceFunction;

/**
 * A Lorentzian service function.
 */

public class LorentzianServiceFunction extends ServiceFunction
{
	/**
	 * offset
	 */
	double y0;
	
	/**
	 * area
	 */
	double a;
	
	/**
	 * centre point
	 */
	double xc;
	
	/**
	 * FWHM (full width at half maximum)
	 */
	double w;
	
	/**
	 * parameter v
	 */
	double v;
	
	/**
	 * Constructor.
	 * @param y0 offset
	 * @param xc centre point
	 * @param w FWHM (full width at half maximum)
	 * @param a area
	 */
	public LorentzianServiceFunction(double y0, double xc, double w, double a)
	{
		this.y0 = y0;
		this.a = a;
		this.xc = xc;
		this.w = w;
	
		// set function values  
		for(int t=getBase(); t < getBase() + getRange(); t++)
		{
			// All lengths are divided by a, so wn is the half width in scaled units.
			double wn = w / (2*a);
			double xcn = xc / a;
			double xn = (t - getBase()) / a;
		
			// The peak at t = base + xc is y0 + 1/(pi*wn). For example, w = 2 and a = 1 give y0 +
			// 0.318.
			setValue(t,y0 + 1/Math.PI * (wn  / (Math.pow(xn-xcn,2) + wn*wn) ) );
		}
	}
	
	/**
	 * Get string representation.
	 * @return string representation
	 * @override
	 */
	public String toString()
	{
		return "Lorentzian with parameters y0 = "+y0+", a = "+a+", xc = "+xc+", w = "+w;
	}
}
