package mads.samples;

import mads.core.ASimulationAgent;
import mads.core.NetworkGenerator;
import mads.core.ServiceNetworkFunction;
import mads.core.SocialInteractionSimulation;
import mads.core.SocialInteractionSimulationResult;
import mads.core.Strategy;
import mads.networks.TwoDimLatticeGenerator;
import mads.strategies.Ising;
import mads.tools.init.RandomInitialState;

/**
 * Runs an Ising model on a 6 × 6 lattice of 36 nodes, from time 0 to 500 in steps of 1, with
 * random node updates.
 */
public class Test extends ASimulationAgent {

    /**
     * Changing N resizes both the lattice and the initial state array, which must stay equal in
     * length.
     */
    private static final int N = 6; // lattice size is N x N (N lines and N columns)

    private static final double TEMP = 5; // Temperature parameter used by the Ising model

    private static final int START_TIME = 0; // Simulation start time
    private static final int END_TIME = 500; // Simulation end time
    private static final int STEP = 1; // Simulation time step


    ServiceNetworkFunction snf;
    Strategy strategy;
    SocialInteractionSimulation netSim;
    SocialInteractionSimulationResult netSimRes;
    /**
     * Holds N × N = 36 entries, one per lattice node. Weight 0 for state 1 makes every node start
     * at -1.
     */
    int[] initialState;

    @Override
    public void doWork() {

        // instantiate the strategy
        strategy = new Ising(TEMP);

        // create the 2d spatial lattice network generator
        NetworkGenerator gen = new TwoDimLatticeGenerator(N, true);

        // generate the lattice 2d structure
        snf = gen.generateNetwork();

        // generate initial conditions (states -1 and 1 with weights 100 and 0)
        initialState = RandomInitialState.generateArray(N * N, new int[]{-1, 1}, new int[]{100, 0});

        // create simulation
        netSim = new SocialInteractionSimulation(snf, strategy, initialState, null);

        // run a randomized simulation (each node has a random chance to update itself at each iteration)
        netSimRes = netSim.runRandomized(START_TIME, END_TIME, STEP);

        // plot the state evolution
        netSimRes.getStateEvolution(1).plot(START_TIME, END_TIME, "Something", "Test Graphic");

        // plots the results on a graphical format
        netSimRes.plot();
    }
}
