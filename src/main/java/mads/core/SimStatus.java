package mads.core;

import edu.uci.ics.jung.graph.Vertex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 *  This class contains all the (agent-based) social interaction simulation status information. This is sent to
 *  Strategy objects that in turn use that information to take 
 *  a decision on what is the current state of the agent.
 *
 *
 */
public class SimStatus {

  /** State of this vertex (agent) */
  private int myState;
  /** This vertex (agent)*/
  private Vertex myself;
  /** Collection of the states of the neighbour vertices */
  private Collection neighStates;
  /** Collection of all states */
  private Collection allStates;
  /** Collection of all vertices */
  private Collection allVertices;
  /** Map containing all the states of the vertices */
  private Map statesMap;
  /** Map containing all the properties of the vertices.
   * It should be controlled by the user */
  private Map propertiesMap;
  
  /** Current simulation time */
  private int time;
  
  /**
   * Both maps are kept by reference. States written by the simulation into statesMap are therefore
   * seen by every query here, and properties set here reach the simulation's map. The vertex
   * collection is supplied by setStatus.
   */
  public SimStatus(Map statesMap, Map propertiesMap) {
    this.statesMap = statesMap;
    this.propertiesMap = propertiesMap;
  }
	
  public void setStatus(Vertex myself, Collection allVertices, 
        Collection neighStates, int time) {
    // Unboxes the map value, so myself must already have an entry in statesMap; otherwise a
    // NullPointerException is thrown.
    this.myState = (Integer) statesMap.get(myself);
    this.myself = myself;
    this.neighStates = neighStates;
    this.allVertices = allVertices;
    this.time = time;
  }

  public int getTime() {
    return time;
  }
	
  public int getMyState() {
    return myState;
  }
 
  public Vertex getMyVertex() {
    return myself;
  }

  public Collection getNeighStates() {
    return neighStates;
  }

  public Collection getNeighVertices() {
    return myself.getNeighbors();
  }
	
  public Collection getAllStates() {
    return statesMap.values();
  }

  public Collection getAllVertices() {
    return allVertices;
  }

  public int getVertexState(Vertex v) {
    return (Integer) statesMap.get(v);
  }
	
  public Collection getVerticesInState(int state) {
    Collection col = new HashSet();
    for (Iterator it = allVertices.iterator(); it.hasNext(); ) {
      Vertex v = (Vertex) it.next();
      // The Integer is unboxed for the comparison, so values are compared, not references. A
      // vertex with no state entry throws NullPointerException.
      if ( (Integer)statesMap.get(v) == state)
        col.add(v);
    }
    return col;
  }
	
  public Collection getNeighVerticesInState(int state) {
    Collection col = new HashSet();
    for (Iterator it = myself.getNeighbors().iterator(); it.hasNext(); ) {
      Vertex v = (Vertex) it.next();
      if ( (Integer)statesMap.get(v) == state)
        col.add(v);
    }
    return col;
  }
	
  public int getCountInState(int state) {
    return getVerticesInState(state).size();
  }
	
  public int getNeighCountInState(int state) {
    return getNeighVerticesInState(state).size();
  }
  
  /**
   * Rounded to a whole percent; 1 of 3 vertices gives 33. With no vertices the division gives NaN,
   * which Math.round turns into 0.
   */
  public int getPercentInState(int state) {
    return (int)Math.round(100.0*getCountInState(state)/
        allVertices.size());
  }
	
  public int getNeighPercentInState(int state) {
    // The divisor is the count of neighbours. Two of four neighbours in the state give 50.
    return (int)Math.round(100.0*getNeighCountInState(state)/
        myself.getNeighbors().size());
  }
  
  public Object getPropertiesForVertex(Vertex v) {
    return propertiesMap.get(v);
  }

  /**
   * Writes into the map shared with the simulation, so the property stays across agents and time
   * steps.
   */
  public void setPropertiesForVertex(Vertex v, Object prop) {
    propertiesMap.put(v,prop);
  }
}
