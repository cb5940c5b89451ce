package mads.servicenetworkfunctions;

import edu.uci.ics.jung.graph.ArchetypeGraph;

import mads.core.ServiceNetworkFunction;

/**
 * A constant service network. 
 */
public class ConstantServiceNetworkFunction 
extends ServiceNetworkFunction 
{
	/**
	 * network
	 */
	private ArchetypeGraph network;
	
	/**
	 * Constructor
	 * @param network (user) network
	 */
	public ConstantServiceNetworkFunction(ArchetypeGraph network)
	{
		super();
		this.network = network;
	}

	/**
	 * Get user network at specific time/index.
	 * @param t time/index
	 * @return user network at specific time/index
	 * @throws RuntimeException when time/index out of range
	 */
	public ArchetypeGraph getNetwork(int t) throws RuntimeException
	{
		// Only negative t is rejected; there is no upper bound.
		if (t < 0)
			throw new RuntimeException("Time/index out of range: "+t);
	
		// The same stored graph is returned for every t.
		return network;
	}
	
	/**
	 * Set user network at specific time/index.
	 * (Existing network information will be overwritten!)
	 * @param t time/index
	 * @param network user network to be set at specific time/index
	 * @throws RuntimeException when time/index out of range
	 */
	public void setNetwork(int t,ArchetypeGraph network) throws RuntimeException
	{
		if (t < 0)
			throw new RuntimeException("Time/index out of range: "+t);
		
		// There is a single network, so this replaces it for all times, not only at t.
		this.network = network;
	}
}
