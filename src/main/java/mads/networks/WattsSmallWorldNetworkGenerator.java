package mads.networks;

import edu.uci.ics.jung.random.generators.WattsBetaSmallWorldGenerator;

import mads.core.NetworkGenerator;
import mads.core.ServiceNetworkFunction;
import mads.servicenetworkfunctions.ConstantServiceNetworkFunction;

/**
 * Generates a Watts-Strogatz small-world network: a ring of vertices, each one linked to
 * its nearest neighbours, whose edges are rewired at random with probability beta.
 */
public class WattsSmallWorldNetworkGenerator implements NetworkGenerator
{
	/**
	 * number of vertices
	 */
	private int numNodes;
	
	/**
	 * probability of rewiring an edge
	 */
	private double beta;
	
	/**
	 * number of neighbours of each vertex in the ring
	 */
	private int degree;
	
	/**
	 * Constructor.
	 * @param numNodes number of vertices
	 * @param beta probability of rewiring an edge
	 * @param degree number of neighbours of each vertex in the ring
	 */
	public WattsSmallWorldNetworkGenerator(int numNodes, double beta, int degree)
	{
		this.numNodes = numNodes;
		this.beta = beta;
		this.degree = degree;
	}
	
	/**
	 * Generates the network, the same at every time.
	 * @return the network in a constant service network function
	 */
	public ServiceNetworkFunction generateNetwork()
	{
		return new ConstantServiceNetworkFunction(
				new WattsBetaSmallWorldGenerator(numNodes, beta, degree).generateGraph());
	}
}
