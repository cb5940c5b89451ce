package mads.networks;

import edu.uci.ics.jung.random.generators.Lattice2DGenerator;

import mads.core.NetworkGenerator;
import mads.core.ServiceNetworkFunction;
import mads.servicenetworkfunctions.ConstantServiceNetworkFunction;

/**
 * Generates a two-dimensional lattice of size x size vertices, each one linked to
 * its neighbours up, down, left and right.
 */
public class TwoDimLatticeGenerator implements NetworkGenerator
{
	/**
	 * number of vertices in each line and column
	 */
	private int size;
	
	/**
	 * true if the lattice wraps around its borders (torus)
	 */
	private boolean toroidal;
	
	/**
	 * Constructor.
	 * @param size number of vertices in each line and column
	 * @param toroidal true if the lattice wraps around its borders (torus)
	 */
	public TwoDimLatticeGenerator(int size, boolean toroidal)
	{
		this.size = size;
		this.toroidal = toroidal;
	}
	
	/**
	 * Generates the lattice, the same at every time.
	 * @return the lattice in a constant service network function
	 */
	public ServiceNetworkFunction generateNetwork()
	{
		return new ConstantServiceNetworkFunction(new Lattice2DGenerator(size, toroidal).generateGraph());
	}
}
