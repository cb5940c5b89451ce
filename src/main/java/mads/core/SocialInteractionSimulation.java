package mads.core;

import edu.uci.ics.jung.graph.ArchetypeGraph;
import edu.uci.ics.jung.graph.Vertex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Logger;

/**
 *  This class runs a social interaction simulation based on the networks stored in the ServiceNetworkFunction,
 * Strategy and an initial state vector.
 * A social interaction simulation can be imagined as a set of agents (implemented as vertices in a graph), each of which
 * has its own "state" (represented as an integer that can be 0 or 1, for example) that governs how they interact
 * with each other. The state and the neighbours of every agent serve as input to its strategy,
 * which may represent agent preferences and determine its action
 * based on the agent decider which may be random, majority rule, thershold rule, etc.
 *
 * The simulation runs in a given interval of time and when it ends, returns the whole network states
 * evolution as a SocialInteractionSimulationResult object. The time interval must be within the whole service network life span, that is, the number
 * N of networks defined in the ServiceNetworkFunction.
 *
 * Notice that you need to implement the Strategy to define your own
 * network simulation.
 *
 */
public class SocialInteractionSimulation {

    /** Service function containing the social interaction network topology.*/
    private ServiceNetworkFunction serviceNetworkFunction;
    /** Evaluates the (current) state of the agents. */
    private Strategy strategy;
    /** Standard random generator */
    private static Random rand = new Random();
    /** Logger info/error messages */
    private static Logger logger = Logger.getLogger("mads.core.NetworkSimulation");

    /** Map containing all the states of vertices
     * @see mads.core.SimStatus */
    private Map statesMap = new HashMap();
    /** Map containing all the properties of vertices.
     * It should be controlled by the user
     * @see mads.core.SimStatus */
    private Map propertiesMap = new HashMap();
    /** Holds all the information about about the networks
     * for the mads.core.Strategy. @see mads.core.SimStatus */
    private SimStatus simStatus = new SimStatus(statesMap, propertiesMap);

    /**
     *  Initializes the network evolution simulation parameters.
     *
     *  Important note: This implementation is intentionally limited to a constant number N of
     *  states and vertices, that is, N(i) = N(j) = N for all i, j in [startTime, endTime]. Additionally,
     *  this way of defining time, does not support temporal graphs or networks with temporal structure.
     *
     *  If you want to simulate a variable number of states or vertices
     *  you need to override this implementation.<br>
     *
     * @param serviceNetworkFunction ServiceNetworkFunction in which the evolution of the nodes is based.
     * @param strategy The strategy is responsible of interpreting the information
     * about the current state of the agents and decide the next state of the agent.
     * It returns the new state of the agent.
     * @param initialState Initial state of the agents.
     * @param initialProperties Initial properties of the vertices (experimental)
     * @throws RuntimeException Thrown if the number of vertices changes with time
     * or if the number of vertices is different from the number of elements of the
     * initialState array.
     */
    public SocialInteractionSimulation(ServiceNetworkFunction serviceNetworkFunction,
                                       Strategy strategy, int[] initialState, Object[] initialProperties)
            throws RuntimeException {

        // Makes sure that the number of vertices remains constant throughout the
        // whole time span
        for (int t = 0; t < ServiceNetworkFunction.MAX_RANGE; t++) {
            // Compares every adjacent pair of slots from 0 to MAX_RANGE, whatever window is
            // simulated later. All 10001 graphs must therefore have the same vertex count. The
            // loop stops at MAX_RANGE-1 because it reads t+1.
            if ((serviceNetworkFunction.getNetwork(t)).numVertices() !=
                    (serviceNetworkFunction.getNetwork(t+1)).numVertices()) {
                throw new RuntimeException("The number of vertices must be kept constant " +
                        "throughout the whole time span (time + "+t+" != time "+(t+1)+")");
            }
        }
        // Checks if number of vertices is different from the number of elements of the initialState array.
        if((serviceNetworkFunction.getNetwork(0)).numVertices() != initialState.length) {
            // Agents are later addressed by position in the vertex list, so there must be exactly
            // one initial state per vertex.
            throw new RuntimeException("The number of elements of the initial state " +
                    "vector is different from the number of vertices in the network");
        }
        // Checks if number of vertices is different from the number of elements of the initialProperties array.
        if(initialProperties != null &&
                (serviceNetworkFunction.getNetwork(0)).numVertices() != initialProperties.length) {
            // initialProperties is optional. Passing null skips this check and leaves
            // propertiesMap empty.
            throw new RuntimeException("The number of elements of the initial properties " +
                    "vector is different from the number of vertices in the network");
        }
        // Copies the state of each vertex of the initial state array.
        Iterator it = serviceNetworkFunction.getNetwork(0).getVertices().iterator();
        // The i-th vertex in getVertices() order at time 0 gets initialState[i]. States are keyed
        // by vertex object, so graphs at other times must contain the same vertex objects for
        // their states to be found.
        int i = 0;
        while(it.hasNext()) {
            statesMap.put(it.next(), new Integer(initialState[i++]));
        }

        // Copies the properties of each vertex of the initial properties array (experimental)
        it = serviceNetworkFunction.getNetwork(0).getVertices().iterator();
        // Uses a fresh iterator in the same getVertices() order, so property i goes to the same
        // vertex as state i.
        i = 0;
        if(initialProperties != null) {
            while(it.hasNext()) {
                propertiesMap.put(it.next(), initialProperties[i++]);
            }
        }
        // The fields are assigned only after every check has passed.
        this.serviceNetworkFunction = serviceNetworkFunction;
        this.strategy = strategy;
    }


    /**
     *  Runs a sequential (step) simulation. In this implementation,
     *  in each time step the agents are processed sequentially,
     *  from the first to the last each agent being influenced by its neighbours.<br>
     *
     * For instance, suppose the graph at time t is g={v0, v1, v2, v3}, in which v0 is in state 0 and
     * its neighbours are v1 and v2 (in state 1) and v3 (in state 0). The resulting graph g'
     * under majority rule will be such that v0 (and only v0) changes its state to state 1.
     * The resulting graph of the whole simulation will be the set {g'0,....,g'n} contatining all intermediate graph
     * states for every time step in the defined temporal interval [startTime, endTime].
     *
     * @param startTime Simulation start time
     * @param endTime Simulation end time
     * @param startAgentIndex Index of the first agent to be processed
     * @param endAgentIndex Index of the last agent to be processed
     * @param step Number of time intervals between the change of status of the agents. If zero or negative,
     * the simulation will behave as if step = 1, that is, all the agents will change state in every round. If step is bigger than 1 it
     * will force the agent to "slow down" its change state. This can be used to implement "resistance"
     * to social change by changing the default decision. The following list shows for every "step",
     * what it means in terms of agent decision:<br>
     * Step = 1 (default) -> the agent always accepts the new state (100% acceptance)<br>
     * Step = 2 -> the agent randomly refuses to accept a new state 50% of the times (50% acceptance)<br>
     * Step = 3 -> the agent randomly refuses to accept a new state 66.7% of the times (33.3% acceptance)<br>
     * Step = 4 -> the agent randomly refuses to accept a new state 75% of the times (25% acceptance)

     * @return The simulation result
     */
    public SocialInteractionSimulationResult runSequential(
            int startTime, int endTime, int startAgentIndex, int endAgentIndex, int step) {

        logger.info("Network simulation started in sequencial mode. " +
                "Time range is ("+startTime+","+endTime+")");

        SocialInteractionSimulationResult result = new SocialInteractionSimulationResult();
        // Just to avoid an error if "step" is zero
        if(step < 1) step = 1;

        // Creates and initializes (with a random value) a HashMap with agents "decision time"
        Map decMap = new HashMap();
        // Countdowns are keyed by the vertex objects of the graph at time 0, so the same objects
        // must appear in the graphs that are simulated.
        Iterator it = serviceNetworkFunction.getNetwork(0).getVertices().iterator();
        while(it.hasNext()){
            // Each agent starts with a random countdown in 0..step-1, so with step > 1 the agents
            // decide on staggered turns rather than all together. With step 1 every countdown is
            // 0.
            decMap.put(it.next(), new Integer(rand.nextInt(step)));
        }

        // Adds the initial state to the results
        result.addResult(serviceNetworkFunction.getNetwork(startTime), statesMap, startTime);


        // Loops over the whole time range
        for (int t = startTime; t <= endTime; t++) {

            logger.fine("Time t = "+ t);
            // getNetwork throws for t outside 0..MAX_RANGE. The graph needs at least one vertex,
            // because the status handed to strategy.before is built from its first vertex.
            ArchetypeGraph graph = serviceNetworkFunction.getNetwork(t);
            logger.fine("Current graph is: " + graph);

            // Temporary objects for holding a single part of the vertex status
            simStatus.setStatus((Vertex) graph.getVertices().toArray()[0], graph.getVertices(),
                    ((Vertex) graph.getVertices().toArray()[0]).getNeighbors(), t);

            // Calls this method only once, before processing the agents
            strategy.before(t, simStatus);

            // Process all agents in sequence
            for (int agent = startAgentIndex; agent <= endAgentIndex; agent++) {
                // Agents are updated in place in statesMap, so an agent processed later in this
                // step already sees the new states of earlier ones. The start and end indices are
                // inclusive positions in getVertices() order.
                processAgent(t, agent, decMap, step);
            }

            // Calls this method only once, after processing the agents
            strategy.after(t, simStatus);
            // The states after step t are recorded under time t+1, next to the initial entry at
            // startTime. For startTime 0 and endTime 9 the result holds times 0..10. addResult
            // copies the map, so later steps do not change this snapshot.
            result.addResult(graph, statesMap, t+1);
            logger.fine("Current state : "+statesMap.values());

        } //~for (int t = startTime; t <= endTime; t++)
        return result;

    }

    /**
     *  Runs a sequential (step) simulation. In this implementation,
     *  in each time step the agents are processed sequentially,
     *  from the first to the last each agent being influenced by its neighbours.<br>
     *
     * For instance, suppose the graph at time t is g={v0, v1, v2, v3}, in which v0 is in state 0 and
     * its neighbours are v1 and v2 (in state 1) and v3 (in state 0). The resulting graph g'
     * under majority rule will be such that v0 (and only v0) changes its state to state 1.
     * The resulting graph of the whole simulation will be the set {g'0,....,g'n} contatining all intermediate graph
     * states for every time step in the defined temporal interval [startTime, endTime].
     *
     * @param startTime Simulation start time
     * @param endTime Simulation end time
     * @param step Number of time intervals between the change of state of the agents. If zero or negative,
     * the simulation will behave as if step = 1, that is, all the agents will change state in every round. If step is bigger than 1 it
     * will force the agent to "slow down" its change state. This can be used to implement "resistance"
     * to social change by changing the default decision. The following list shows for every "step",
     * what it means in terms of agent decision:<br>
     * Step = 1 (default) -> the agent always accepts the new state (100% acceptance)<br>
     * Step = 2 -> the agent randomly refuses to accept a new state 50% of the times (50% acceptance)<br>
     * Step = 3 -> the agent randomly refuses to accept a new state 66.7% of the times (33.3% acceptance)<br>
     * Step = 4 -> the agent randomly refuses to accept a new state 75% of the times (25% acceptance)
     * @return The simulation result
     */
    public SocialInteractionSimulationResult runSequentialSweep(int startTime, int endTime, int step) {
        // Covers positions 0..n-1, with n taken at startTime. The constructor's check makes n the
        // same at every time.
        return runSequential(startTime, endTime,
                0, serviceNetworkFunction.getNetwork(startTime).numVertices()-1, step);
    }

    /**
     * Runs a randomized simulation. In this implementation,
     * in each time step the agents are processed in random order, being influenced by its neighbours.<br>
     * The number of acting agents in each time step can be smaller
     * than the total number of vertices in the graph in which they are embedded,
     * in which case the remaining agents are "resting" during that time step.<br>
     *
     * For instance,
     * suppose the graph at time t is g={v0, v1, v2, v3}, in which v0 is in state 0 and
     * its neighbours are v1 and v2 (in state 1) and v3 (in state 0). The resulting graph g'
     * under majority rule will be such that v0 (and only v0) changes its state to state 1.
     * The resulting graph of the whole simulation will be the set {g'0,....,g'n} contatining all intermediate graph
     * states for every time step in the defined temporal interval [startTime, endTime].
     *
     * @param startTime Simulation start time
     * @param endTime Simulation end time
     * @param numAgentsToDecide Number of agents to process at each time step.
     * Must not be bigger than the total number of vertices in the graph!
     * @param step Number of time intervals between the change of state of the agents. If zero or negative,
     * the simulation will behave as if step = 1, that is, all the agents will change state in every round. If step is bigger than 1 it
     * will force the agent to "slow down" its change state. This can be used to implement "resistance"
     * to social change by changing the default decision. The following list shows for every "step",
     * what it means in terms of agent decision:<br>
     * Step = 1 (default) -> the agent always accepts the new state (100% acceptance)<br>
     * Step = 2 -> the agent randomly refuses to accept a new state 50% of the times (50% acceptance)<br>
     * Step = 3 -> the agent randomly refuses to accept a new state 66.7% of the times (33.3% acceptance)<br>
     * Step = 4 -> the agent randomly refuses to accept a new state 75% of the times (25% acceptance)
     *
     * @return The simulation result
     */
    public SocialInteractionSimulationResult runRandomized(
            int startTime, int endTime, int numAgentsToDecide, int step) {

        logger.info("Network simulation started in randomized mode. " +
                "Time range is ("+startTime+","+endTime+")");

        SocialInteractionSimulationResult result = new SocialInteractionSimulationResult();
        // Just to avoid an error if "step" is zero
        if(step < 1) step = 1;

        // Creates and initializes (with a random value) a HashMap with agents "decision time"
        Map decMap = new HashMap();
        // Same staggered countdown setup as in runSequential, keyed by the vertices at time 0.
        Iterator it = serviceNetworkFunction.getNetwork(0).getVertices().iterator();
        while(it.hasNext()){
            decMap.put(it.next(), new Integer(rand.nextInt(step)));
        }

        // Adds the initial state to the results
        result.addResult(serviceNetworkFunction.getNetwork(startTime), statesMap, startTime);


        // Loops over the whole time range
        for (int t = startTime; t <= endTime; t++) {

            logger.fine("Time t = "+ t);
            ArchetypeGraph graph = serviceNetworkFunction.getNetwork(t);
            logger.fine("Current graph is: " + graph);

            // Prepares a list of unprocessed agents. They'll be processed in a radom order
            List unprocList = new ArrayList();
            // Indices are positions in getVertices().toArray(), the same order processAgent uses
            // to pick a vertex.
            for (int i = 0; i < graph.numVertices(); i++) unprocList.add(new Integer(i));

            // Temporary objects for holding a single part of the vertex status
            simStatus.setStatus((Vertex) graph.getVertices().toArray()[0], graph.getVertices(),
                    ((Vertex) graph.getVertices().toArray()[0]).getNeighbors(), t);

            // Calls this method only once, before processing the agents
            strategy.before(t, simStatus);

            // Process only a few agents. This is the main difference when compared with the
            // "runSequential" method, which processes all the agents
            while (unprocList.size() > (graph.numVertices()-numAgentsToDecide)) {
                // Draws without replacement until numAgentsToDecide agents have been taken. With
                // 10 vertices and 4 to decide, the loop runs while size > 6, which is 4 times. If
                // numAgentsToDecide is zero or negative, no agent is processed. If it exceeds the
                // vertex count, the list empties and nextInt(0) throws IllegalArgumentException.
                int agent = ((Integer)unprocList.remove(
                        rand.nextInt(unprocList.size()))).intValue();
                processAgent(t, agent, decMap, step);
            }

            // Calls this method only once, after processing the agents
            strategy.after(t, simStatus);
            // Recorded as time t+1, as in runSequential. A resting agent appears with its
            // unchanged state.
            result.addResult(graph, statesMap, t+1);
            logger.fine("Current state : "+statesMap.values());

        } //~for (int t = startTime; t <= endTime; t++)
        return result;

    }

    /**
     * Runs a randomized simulation. In this implementation,
     * in each time step the agents are processed in random order, being influenced by its neighbours,
     * with no "resting" agents, that is, all the agents are allow to change stae in every time step. <br>
     *
     * For instance,
     * suppose the graph at time t is g={v0, v1, v2, v3}, in which v0 is in state 0 and
     * its neighbours are v1 and v2 (in state 1) and v3 (in state 0). The resulting graph g'
     * under majority rule will be such that v0 (and only v0) changes its state to state 1.
     * The resulting graph of the whole simulation will be the set {g'0,....,g'n} contatining all intermediate graph
     * states for every time step in the defined temporal interval [startTime, endTime].
     *
     * @param startTime Simulation start time
     * @param endTime Simulation end time
     * @param step Number of time intervals between the change of state of the agents. If zero or negative,
     * the simulation will behave as if step = 1, that is, all the agents will change state in every round. If step is bigger than 1 it
     * will force the agent to "slow down" its change state. This can be used to implement "resistance"
     * to social change by changing the default decision. The following list shows for every "step",
     * what it means in terms of agent decision:<br>
     * Step = 1 (default) -> the agent always accepts the new state (100% acceptance)<br>
     * Step = 2 -> the agent randomly refuses to accept a new state 50% of the times (50% acceptance)<br>
     * Step = 3 -> the agent randomly refuses to accept a new state 66.7% of the times (33.3% acceptance)<br>
     * Step = 4 -> the agent randomly refuses to accept a new state 75% of the times (25% acceptance)
     * @return The simulation result
     */
    public SocialInteractionSimulationResult runRandomized(int startTime, int endTime, int step) {
        // Deciding as many agents as there are vertices processes each agent exactly once per
        // step, in random order.
        return runRandomized(startTime, endTime,
                serviceNetworkFunction.getNetwork(startTime).numVertices(), step);
    }


    /**
     * Processes a single agent based on the Strategy and the defined step information in the given time t
     *
     * @param time Simulated time for the agent
     * @param agent Index of the agent to process
     * @param decMap Values of the agent's decision vector
     * @param step Number of time intervals between the change of state of the agents. If zero or negative,
     * the simulation will behave as if step = 1, that is, all the agents will change state in every round. If step is bigger than 1 it
     * will force the agent to "slow down" its change state. This can be used to implement "resistance"
     * to social change by changing the default decision. The following list shows for every "step",
     * what it means in terms of agent decision:<br>
     * Step = 1 (default) -> the agent always accepts the new state (100% acceptance)<br>
     * Step = 2 -> the agent randomly refuses to accept a new state 50% of the times (50% acceptance)<br>
     * Step = 3 -> the agent randomly refuses to accept a new state 66.7% of the times (33.3% acceptance)<br>
     * Step = 4 -> the agent randomly refuses to accept a new state 75% of the times (25% acceptance)

     */
    private void processAgent(int time, int agent, Map decMap, int step) {

        // The agent index is a position in getVertices().toArray() of this graph, so that order
        // must be the same on every call.
        ArchetypeGraph graph = serviceNetworkFunction.getNetwork(time);

        // Gets the selected vertex (agent)
        Vertex myself = (Vertex) graph.getVertices().toArray()[agent];

        // Reads the vertex state
        int myState = (Integer) statesMap.get(myself);

        logger.fine("Selected agent/vertex (number "+agent+") is " + myself +
                ". State is "+myState);
        // Gets the states of neighbours
        List neighStates = new ArrayList();
        Iterator it = myself.getNeighbors().iterator();
        // Follows getNeighbors() order. One entry is kept per neighbour, so repeated state values
        // all count.
        while (it.hasNext()) {
            neighStates.add(statesMap.get(it.next()));
        }
        logger.fine("The neighbours are : "+myself.getNeighbors()+
                ". Their states are: "+neighStates);

        // Temporary object to keep a single part of the vertex status
        simStatus.setStatus(myself, graph.getVertices(), neighStates, time);

        // With the current decision vector, checks if it's time for this agent to "decide"
        int timeToDecide = ((Integer)decMap.get(myself)).intValue();
        // Countdown, shown with step 3: a value of 0 decides and resets to 2, then it goes to 1,
        // then back to 0. An agent therefore decides on every third time it is processed. In
        // runRandomized the countdown moves only when the agent is drawn.
        if (timeToDecide == 0) {
            // If so, re-initializes the decMap again with the agent "step" change
            decMap.put(myself, new Integer(step-1));
            // Decides the new state of the agent according to the decider
            myState = strategy.decide(myState, neighStates, time, simStatus);
            logger.fine("After deciding, the new state is "+myState);
        } else { // If not, just decrement the timeToDecide value and keeps the same state
            // The agent keeps its current state; it is still written back below.
            decMap.put(myself, new Integer(timeToDecide-1));
        }
        // Written before the next agent is processed, so later agents in the same step see this
        // state.
        statesMap.put(myself, new Integer(myState));
    }

}
