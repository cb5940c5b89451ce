package mads.servicefunctions;

import mads.core.ServiceFunction;

/**
 * A Gaussian service function.
 */

public class GaussianServiceFunction extends ServiceFunction
{

	/**
	 * offset in y-direction
	 */
	double y0;
	
	/**
	 * area
	 */
	double a;
	
	/**
	 * center position
	 */
	double x0;
	
	/**
	 * width
	 */
	double w;

	/**
	 * Constructor.
	 * @param y0 offset in y-direction
	 * @param x0 center position
	 * @param w width
	 * @param a area
	 */
	public GaussianServiceFunction(double y0, double x0, double w, double a)
	{
		this.y0 = y0;
		this.a = a;
		this.x0 = x0;
		this.w = w;
	}
	
	/**
	 * Get function value at specific time/index.
	 * @override
	 * @param t time/index
	 * @return function value at specific time/index 
	 * @throws RuntimeException when time/index out of range
	 */
	public double getValue(int t) 
	{
		super.getValue(t);

		// x0 is measured from getBase(). The factor a/(w*sqrt(pi/2)) makes the area above y0 equal
		// a. The peak at t = base + x0 is y0 + a/(w*sqrt(pi/2)). Values are computed per call, not
		// stored.
		return y0+ a/(w*Math.sqrt(Math.PI/2.)) * Math.exp( -2*Math.pow(t-getBase()-x0,2)/(w*w) );
	}

	
	/**
	 * Get string representation.
	 * @return string representation
	 */
	public String toString()
	{
		return "Gaussian of parameters y0 = "+y0+", a = "+a+", x0 = "+x0+", w = "+w;
	}
}
