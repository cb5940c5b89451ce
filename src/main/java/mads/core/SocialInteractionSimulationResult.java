package mads.core;

import edu.uci.ics.jung.graph.ArchetypeGraph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mads.plot.SocialInteractionSimulationResultPlot;

/**
 *  This class stores the result of a network simulation run.
 * It can also be used to plot some statistics of the simulation.
 * For that, check the plot() method.
 *
 */
public class SocialInteractionSimulationResult {

    /**
     * The three lists run in parallel: index i in networks, states and times comes from the same
     * addResult call.
     */
    private List networks = new ArrayList();
    private List states = new ArrayList();
    private List times = new ArrayList();

    /** Adds an additional result
     * @param graph The graph for the result
     * @param statesMap The map with all agents and states
     * @param time The "time" value for that result
     */
    public void addResult(ArchetypeGraph graph, Map statesMap, int time)
            throws RuntimeException {
        // Ensures that all vertices are present in the given states map
        for (Iterator it = graph.getVertices().iterator(); it.hasNext();) {
            // Every vertex of the graph needs a state, but extra keys in statesMap are allowed.
            // The check runs before any list changes, so a failed call leaves the lists aligned.
            if (!statesMap.containsKey(it.next())) {
                throw new RuntimeException("States map is not valid: the states of "+
                        "one or more vertices are missing");
            }
        }
        // The graph is stored by reference, while the states map is copied below so that later
        // updates by the simulation do not alter this entry.
        networks.add(graph);
        // Creates a new object to be added to the state
        states.add(new HashMap(statesMap));
        times.add(new Integer(time));
    }

    /** Returns the graph at a given time
     * @param time The integer value representing the given time
     */
    public ArchetypeGraph getNetwork(int time) throws RuntimeException {
        // Check consistency
        if (!times.contains(new Integer(time))) {
            throw new RuntimeException("Time/index invalid. There is not result stored for time = " + time);
        }
        // indexOf returns the first match, so if a time was added twice, its first entry wins.
        int index = times.indexOf(new Integer(time));
        return (ArchetypeGraph) networks.get(index);
    }

    /** Returns the state map for a given time
     * @param time The integer value representing the given time
     */
    public Map getState(int time) throws RuntimeException {
        // Check consistency
        if (!times.contains(new Integer(time))) {
            throw new RuntimeException("Time/index invalid. There is not result stored for time = " + time);
        }
        int index = times.indexOf(new Integer(time));
        return (Map) states.get(index);
    }

    /** Returns the first time */
    public int getFirstTime() throws RuntimeException {
        // Check consistency
        if (times.isEmpty()) {
            throw new RuntimeException("The results list is empty");
        }
        // First and last are by insertion order, not the smallest and largest time values.
        return ((Integer) times.get(0)).intValue();
    }

    /** Returns the last time */
    public int getLastTime() throws RuntimeException {
        // Check consistency
        if (times.isEmpty()) {
            throw new RuntimeException("The results list is empty");
        }
        return ((Integer) times.get(times.size()-1)).intValue();
    }

    /** Returns the next time index
     * @param time Present time index
     * @return Next time index, or -1 if no more time index are available
     */
    public int getNextTime(int time) throws RuntimeException {
        // Check consistency
        if (!times.contains(new Integer(time))) {
            throw new RuntimeException("Given time index (time = "+time+
                    ") is not present in the results list");
        }
        // Get the index of of the passed time value from the times list
        int index = times.indexOf(new Integer(time));
        // If it's not the last time, gets the next value from the list
        if (index < times.size()-1) {
            // Returns the next entry in insertion order. -1 also means "no next entry", so it
            // cannot be told apart from a stored time of -1.
            return ((Integer) times.get(index+1)).intValue();
        } else {
            return -1;
        }
    }

    /** Returns the previous time index
     * @param time Present time index
     * @return Previous time index, or -1 if no more time index are available
     */
    public int getPreviousTime(int time) throws RuntimeException{
        // Check consistency
        if (!times.contains(new Integer(time))) {
            throw new RuntimeException("Given time index (time = "+time+
                    ") is not present in the results list");
        }
        // Get the index of of the passed time value from the times list
        int index = times.indexOf(new Integer(time));
        // If it's not the first time, gets the previous value from the list
        if (index > 0) {
            return ((Integer) times.get(index-1)).intValue();
        } else {
            return -1;
        }
    }

    /**
     * Returns the time evolution of a specific state (in the given time span)
     *
     * @param state State of interest
     * @param startTime Initial time
     * @param endTime End time
     * @return The time evolution of the "x" state expressed in percentage
     */
    public ServiceFunction getStateEvolution(int state, int startTime, int endTime) {
        // A range of endTime-startTime holds endTime-startTime+1 points; times 0..10 give range 10
        // and 11 values.
        ServiceFunction sf = new ServiceFunction(startTime, endTime-startTime);
        for (int t = startTime; t <= endTime; t++) {
            if (!times.contains(new Integer(t))) {
                System.out.println("Time index not fount: " + t);
                // A time with no stored result is reported on standard output and shown as 0%.
                sf.setValue(t, 0.0);
            }
            else {
                double count = 0;
                // Get the index of of the passed time value from the times list
                int index = times.indexOf(new Integer(t));
                // Gets the map state at time "t"
                Map stateMap = (Map) states.get(index);
                // Counts how many agents in the given state at the given time "t"
                for (Iterator it = stateMap.values().iterator(); it.hasNext(); ) {
                    if ( state == ((Integer) it.next()).intValue() ) {
                        count++;
                    }
                }
                // count is a double, so the division is not an integer division; 3 of 12 agents
                // gives 25.0. An empty states map gives NaN.
                sf.setValue(t, 100.0 * (count/stateMap.values().size()));
            }
        }
        return sf;
    }

    /**
     * Returns the time evolution of a specific state (in the time span of the simulation result)
     *
     * @param state State of interest
     * @return The time evolution of the "x" state expressed in percentage
     */
    public ServiceFunction getStateEvolution(int state) {
        // Throws if no result has been added yet.
        int startTime = this.getFirstTime();
        int endTime = this.getLastTime();
        return this.getStateEvolution(state, startTime, endTime);
    }


    /**
     * Plots a graph with the evolution (in time) of the agent states. <br>
     */
    public void plot() {
        new SocialInteractionSimulationResultPlot(this);
    }
}
