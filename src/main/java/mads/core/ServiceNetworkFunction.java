package mads.core;

import edu.uci.ics.jung.graph.ArchetypeGraph;
import edu.uci.ics.jung.graph.impl.SparseGraph;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

import mads.plot.GraphPlot;

/**
 *  This is the "service function". It represents the function that assigns
 *  to time an "empty" (none) array of nodes storing the knowledge graph (interactions to other agents)
 *  at that time. So, assigning a certain topology to nodes in this array
 *  corresponds to say that a "virtual/direct" connection is created between
 *  the nodes. In other words, a knowledge connection (road) is built
 *  among the nodes. 
 *  This object can be filled with nodes via method setNetwork.
 *  
 *  Default contructor builds a (dynamic) array of 10001 networks with
 *  base (offset) = 0 and range = 10000
 *  
 *
 * INFO: This is similar to ServiceFunction, but no operators are implemented for the service network function, so it's independent from it
 * INFO: The function is modeled by an ArchetypeGraph[] not a double[]
 */
public class ServiceNetworkFunction implements Serializable, Cloneable {	
	/** This stores an error message that might be shown in the interface */
	protected String error = "";
  
  /** The maximum range (in minutes) for the whole simulation */
  public final static int MAX_RANGE = 10000;
  
  /** Embeds the dynamic network topology. The method {@link #setNetwork(int, edu.uci.ics.jung.graph.ArchetypeGraph) setNetwork()}
   *  can be used to set a new network to a specified time */
  private ArchetypeGraph[] networks = new ArchetypeGraph[MAX_RANGE+1];
  /** Range (in minutes) for this service function */
  private int range = MAX_RANGE;
  /** Base (offset) of the time window (in minutes) for this service function */
  private int base = 0;
  
  /** 
   * Constructor: initializes a dynamic network service function.
   * Base = 0, range = 10000 minutes. 
   */
  public ServiceNetworkFunction() {
    // Arrays.fill puts the one SparseGraph instance into every slot. All times share that object
    // until setNetwork replaces a slot, so a change made through getNetwork(t) shows at every slot
    // not yet replaced.
    Arrays.fill(networks, new SparseGraph());
  }
 
  /** 
   * Get the network (graph) at a specified time index 
   * 
   * @param time Given time index
   * @return The network at that time
   */
  public ArchetypeGraph getNetwork(int time) throws RuntimeException {
    // Calculates time offset
    int t = time-base;
    // Same closed window as ServiceFunction: times base..base+range map to slots 0..range. Base
    // and range are never changed in this class, so the window is 0..10000.
    if (t < 0 || t > range) {
    	throw new RuntimeException("Time/index out of range: "+time+". "+
				"This network service function is defined for the following time interval: [" +
				base+", "+(base+range)+"]");
    }
    return networks[t];
  }
  
  /** 
   * Sets the network (graph) at a specified time index 
   * 
   * @param time Given time index
   * @param network The network to set at that time
   */
  public void setNetwork(int time, ArchetypeGraph network) throws RuntimeException {
    // Calculates time offset
    int t = time-base;
    // Check array bounds
    if (t < 0 || t > range) {
    	throw new RuntimeException("Time/index out of range: "+time+". "+
				"This network service function is defined for the following time interval: [" +
				base+", "+(base+range)+"]");
    }
    // Only the reference is stored, so later changes to the passed graph show through this slot.
    networks[t] = network;
  }
  
  /**
	 * Returns the last error for this service function
	 * @return The error string. If no error detected, returns an empty string.
	 */
	public String getError() {
		return error;
	}
  
  /** 
   * Plot the network (graph) at the specified time. 
   * 
   * @param time Given time index
   * @param title Plot title
   */
  public void plot(int time, String title) {
    new GraphPlot(getNetwork(time), title);
  }
  
  /** 
   * Plot the network (graph) at the specified time. 
   * 
   * @param time Given time index
   * @param statesMap Map with the states of the vertices
   * @param title Plot title
   */
  public void plot(int time, Map statesMap, String title) {
    new GraphPlot(getNetwork(time), statesMap, title);
  }

  /** 
   * Returns the string representation of this object
   * 
   * @return Service network function representation in a String object
   */
  public String toString() {
    // Reads slot 0 directly, which is the graph at time base.
    return "Network configuration at initial time: \n" + networks[0];
  }
  
  /** 
   * Returns a "clone" of this
   * 
   * @return A new object with the same parameters but different reference
   */
  protected Object clone() {
  	try {
  		return super.clone();
  	} catch (CloneNotSupportedException e) {
  		e.printStackTrace();
  		return null;
  	}
  }
  
}
