/*
 * Runs SocialInteractionSimulation on small hand-built graphs and on generated networks, then
 * checks the strategies' decisions and the queries on the result. The helpers wrap a complete
 * graph or two disjoint linked pairs in a ConstantServiceNetworkFunction, so every test sees one
 * graph at all times. Each position of an initial state array belongs to the vertex at that
 * position in the time-0 network's vertex iteration. For that reason states() and assertCopied
 * walk that same iterator to read results back. Windows opened by the plots are disposed after
 * each test.
 */
package mads.core;

import static org.junit.Assert.*;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.decorators.VertexPaintFunction;
import edu.uci.ics.jung.graph.impl.UndirectedSparseEdge;
import edu.uci.ics.jung.graph.impl.UndirectedSparseGraph;
import edu.uci.ics.jung.graph.impl.UndirectedSparseVertex;
import edu.uci.ics.jung.visualization.PluggableRenderer;
import edu.uci.ics.jung.visualization.VisualizationViewer;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import mads.Windows;
import mads.networks.TwoDimLatticeGenerator;
import mads.networks.WattsSmallWorldNetworkGenerator;
import mads.servicefunctions.ConstantServiceFunction;
import mads.servicenetworkfunctions.ConstantServiceNetworkFunction;
import mads.strategies.Ising;
import mads.strategies.Majority;
import mads.strategies.Minority;
import mads.strategies.PerturbedResponseDynamics;
import mads.tools.init.RandomInitialState;

import org.junit.After;
import org.junit.Test;

/**
 * Networks, social interaction simulations and their results.
 */
public class SocialInteractionSimulationTest {

  @After
  public void closeWindows() {
    // Runs after every test, so Windows.find and Windows.chart in a later test don't pick up
    // frames left by an earlier one.
    Windows.disposeAll();
  }

  /** A complete graph of n vertices */
  private static ServiceNetworkFunction complete(int n) {
    // n vertices and n(n-1)/2 edges, so each vertex has n-1 neighbours: for n = 4, six edges and
    // three neighbours each.
    Graph g = new UndirectedSparseGraph();
    Vertex[] v = new Vertex[n];
    for (int i = 0; i < n; i++) v[i] = g.addVertex(new UndirectedSparseVertex());
    for (int i = 0; i < n; i++)
      for (int j = i + 1; j < n; j++) g.addEdge(new UndirectedSparseEdge(v[i], v[j]));
    return new ConstantServiceNetworkFunction(g);
  }

  /** Two disjoint pairs of linked vertices */
  private static ServiceNetworkFunction pairs() {
    // Four vertices, each with exactly one neighbour, so a strategy deciding for a vertex sees a
    // single neighbour state.
    Graph g = new UndirectedSparseGraph();
    for (int i = 0; i < 2; i++) {
      Vertex a = g.addVertex(new UndirectedSparseVertex());
      Vertex b = g.addVertex(new UndirectedSparseVertex());
      g.addEdge(new UndirectedSparseEdge(a, b));
    }
    return new ConstantServiceNetworkFunction(g);
  }

  /** The states of the vertices at time 0 order */
  private static int[] states(ServiceNetworkFunction snf, Map statesMap) {
    // The map must hold an Integer for every vertex: a missing vertex makes get return null, and
    // the unboxing cast then throws a NullPointerException.
    int[] states = new int[statesMap.size()];
    int i = 0;
    // Iterates the time-0 vertices, the same order the simulation uses to match vertices to
    // positions of the initial array.
    for (Iterator it = snf.getNetwork(0).getVertices().iterator(); it.hasNext(); )
      states[i++] = ((Integer) statesMap.get(it.next())).intValue();
    return states;
  }

  @Test
  public void isingSampleOnALattice() {
    // 6 x 6 periodic lattice, giving the 36 vertices that the initial array must match.
    ServiceNetworkFunction snf = new TwoDimLatticeGenerator(6, true).generateNetwork();
    // Weights 100 for -1 and 0 for 1 put every spin in -1, which the loop below checks.
    int[] initial = RandomInitialState.generateArray(36, new int[] {-1, 1}, new int[] {100, 0});
    assertEquals(36, initial.length);
    for (int s : initial) assertEquals(-1, s);
    SocialInteractionSimulationResult result =
        new SocialInteractionSimulation(snf, new Ising(5), initial, null).runRandomized(0, 500, 1);
    assertEquals(0, result.getFirstTime());
    assertEquals(501, result.getLastTime());
    ServiceFunction up = result.getStateEvolution(1);
    // No spin is up at time 0, so the percentage in state 1 starts at 0.
    assertEquals(0.0, up.getValue(0), 0);
    // at this temperature the spins disorder
    assertTrue(up.mean() > 20 && up.mean() < 80);
    // Every final state is still a spin, -1 or 1.
    for (Object s : result.getState(501).values()) assertTrue(Math.abs((Integer) s) == 1);
  }

  @Test
  public void isingMetropolisRule() {
    Ising cold = new Ising(1e-6);
    // aligned with every neighbour: dE = 8, no flip when cold
    assertEquals(1, cold.decide(1, Arrays.asList(1, 1, 1, 1), 0, null));
    // dE = 0 and dE < 0 always flip
    assertEquals(-1, cold.decide(1, Arrays.asList(1, 1, -1, -1), 0, null));
    // A down spin with neighbour sum 2 has dE = 2 * (-1) * 2 = -4, so it flips up.
    assertEquals(1, cold.decide(-1, Arrays.asList(1, 1, 1, -1), 0, null));
    // hot: dE = 8 flips with probability exp(-8/1e6), almost always
    int flips = 0;
    Ising hot = new Ising(1e6);
    for (int i = 0; i < 100; i++) if (hot.decide(1, Arrays.asList(1, 1, 1, 1), 0, null) == -1) flips++;
    // The expected count is about 100 * exp(-8e-6), nearly 100; the bound of 90 leaves room for
    // the randomness.
    assertTrue(flips > 90);
  }

  @Test
  public void generatedNetworksAreTheSameAtEveryTime() {
    // 4 x 4 with wrap-around: 16 vertices, and every vertex has 4 neighbours, including those on
    // the border.
    ServiceNetworkFunction lattice = new TwoDimLatticeGenerator(4, true).generateNetwork();
    assertEquals(16, lattice.getNetwork(0).numVertices());
    // A generated network function returns the same graph object even at MAX_RANGE.
    assertSame(lattice.getNetwork(0), lattice.getNetwork(ServiceNetworkFunction.MAX_RANGE));
    for (Object v : lattice.getNetwork(0).getVertices()) assertEquals(4, ((Vertex) v).numNeighbors());
    ServiceNetworkFunction small = new WattsSmallWorldNetworkGenerator(20, 0.1, 4).generateNetwork();
    assertEquals(20, small.getNetwork(0).numVertices());
    assertSame(small.getNetwork(3), small.getNetwork(7));
    // The clone is a new function object, yet it returns the same graph as the one it was cloned
    // from.
    ServiceNetworkFunction copy = (ServiceNetworkFunction) lattice.clone();
    assertNotSame(lattice, copy);
    assertSame(lattice.getNetwork(0), copy.getNetwork(5));
  }

  @Test
  public void neighbourPercentIsTakenOverTheNeighbours() {
    ServiceNetworkFunction snf = pairs();
    Collection vertices = snf.getNetwork(0).getVertices();
    Map states = new HashMap();
    for (Object v : vertices) states.put(v, 1);
    SimStatus status = new SimStatus(states, new HashMap());
    // Sets the status for the first vertex, with the whole vertex collection as the second
    // argument, at time 0.
    status.setStatus((Vertex) vertices.iterator().next(), vertices, null, 0);
    // its one neighbour, of four vertices, is in state 1
    assertEquals(100, status.getNeighPercentInState(1));
  }

  @Test
  public void majoritySweepWithAStepAboveOneAndTheResultQueries() {
    ServiceNetworkFunction snf = complete(4);
    final int[] calls = new int[3];
    // Counts the calls to before, decide and after in calls[0], calls[1] and calls[2], and
    // delegates the decision to Majority.
    Strategy majority = new Majority() {
      public void before(int time, SimStatus simStatus) { calls[0]++; }
      public int decide(int myState, List neighStates, int time, SimStatus simStatus) {
        calls[1]++;
        return super.decide(myState, neighStates, time, simStatus);
      }
      public void after(int time, SimStatus simStatus) { calls[2]++; }
    };
    SocialInteractionSimulation sim = new SocialInteractionSimulation(snf, majority, new int[] {1, 1, 0, 1}, null);
    // with step 3 each agent decides once every three steps: 3 decisions each in 9 steps
    SocialInteractionSimulationResult result = sim.runSequentialSweep(0, 8, 3);
    // before and after run once per step, 9 times for steps 0..8; decide runs 4 agents x 3 = 12
    // times.
    assertArrayEquals(new int[] {9, 12, 9}, calls);
    assertArrayEquals(new int[] {1, 1, 0, 1}, states(snf, result.getState(0)));
    // Agent 3 sees three neighbours in state 1, so Majority turns it to 1 and all four agree at
    // time 9.
    assertArrayEquals(new int[] {1, 1, 1, 1}, states(snf, result.getState(9)));
    // At time 0, 3 of the 4 agents are in state 1, which gives 75%.
    assertEquals(75.0, result.getStateEvolution(1).getValue(0), 0);
    assertEquals(100.0, result.getStateEvolution(1, 0, 9).getValue(9), 0);
    assertSame(snf.getNetwork(0), result.getNetwork(4));
    // Next and previous times step by one inside the range 0..9 and give -1 beyond either end.
    assertEquals(5, result.getNextTime(4));
    assertEquals(3, result.getPreviousTime(4));
    assertEquals(-1, result.getNextTime(9));
    assertEquals(-1, result.getPreviousTime(0));
    try {
      // Time 10 lies past the last time 9 and must be refused with an exception.
      result.getState(10);
      fail("no result at 10");
    } catch (RuntimeException e) {
      // refused
    }
  }

  /**
   * Checks the states on two pairs: the agents at the first processed positions hold their
   * neighbour's state, the others their initial state.
   */
  private static void assertCopied(ServiceNetworkFunction snf, Map states, int processed, int[] initial) {
    int i = 0;
    for (Iterator it = snf.getNetwork(0).getVertices().iterator(); it.hasNext(); i++) {
      Vertex v = (Vertex) it.next();
      // Looks up the single neighbour's final state in the same map, so each processed vertex must
      // end up equal to its neighbour. With a null initial array, processed must cover every
      // position, or initial[i] throws.
      Object expected = i < processed ? states.get(v.getNeighbors().iterator().next()) : initial[i];
      assertEquals(expected, states.get(v));
    }
  }

  @Test
  public void minorityCopiesItsOnlyNeighbourInRunSequential() {
    // Minority picks the least frequent neighbour state: 5 appears once, 2 twice. With one
    // neighbour, the only state present is that neighbour's, so the agent copies it.
    assertEquals(5, new Minority().decide(2, Arrays.asList(2, 2, 5), 0, null));
    ServiceNetworkFunction snf = pairs();
    int[] initial = {1, 2, 3, 4};
    SocialInteractionSimulation sim = new SocialInteractionSimulation(snf, new Minority(), initial, null);
    // only the agents at positions 0 and 1 are processed
    assertCopied(snf, sim.runSequential(0, 0, 0, 1, 1).getState(1), 2, initial);
  }

  @Test
  public void perturbedResponseDynamicsCoordinatesWithAHighBeta() {
    ServiceNetworkFunction snf = pairs();
    ServiceFunction zero = new ConstantServiceFunction(0);
    // Beta 20 with constant functions; each pair starts with opposite states, 1 against -1.
    Strategy prd = new PerturbedResponseDynamics(20, new ConstantServiceFunction(1), zero, zero, zero);
    SocialInteractionSimulation sim = new SocialInteractionSimulation(snf, prd, new int[] {1, -1, -1, 1},
        new Object[] {1.0, 1.0, 1.0, 1.0});
    // After one sweep all four agents are processed, and each is expected to match its neighbour.
    assertCopied(snf, sim.runSequentialSweep(0, 0, 1).getState(1), 4, null);
  }

  @Test
  public void initialArraysMustMatchTheVertexCount() {
    ServiceNetworkFunction snf = complete(3);
    try {
      // Two states for a three-vertex network are rejected in the constructor, before any run.
      new SocialInteractionSimulation(snf, new Majority(), new int[] {1, 1}, null);
      fail("two states for three vertices");
    } catch (RuntimeException e) {
      assertTrue(e.getMessage().contains("initial state"));
    }
    try {
      // A properties array, when given, must also have one entry per vertex.
      new SocialInteractionSimulation(snf, new Majority(), new int[] {1, 1, 1}, new Object[1]);
      fail("one property for three vertices");
    } catch (RuntimeException e) {
      assertTrue(e.getMessage().contains("initial properties"));
    }
  }

  @Test
  public void plotsOfTheResultAndTheNetwork() {
    ServiceNetworkFunction snf = complete(4);
    SocialInteractionSimulationResult result =
        new SocialInteractionSimulation(snf, new Majority(), new int[] {1, 1, 0, 1}, null).runSequentialSweep(0, 3, 1);
    // The result's plot opens a window titled "Evolution of the agent states".
    result.plot();
    assertNotNull(Windows.find("Evolution of the agent states"));

    snf.plot(0, "Network");
    assertNotNull(Windows.find("Network"));
    snf.plot(0, result.getState(0), "States");
    JFrame frame = (JFrame) Windows.find("States");
    // Digs the renderer's vertex paint function out of the first component of the frame's content
    // pane.
    VisualizationViewer viewer = (VisualizationViewer) frame.getContentPane().getComponent(0);
    VertexPaintFunction paint = ((PluggableRenderer) viewer.getRenderer()).getVertexPaintFunction();
    HashSet colours = new HashSet();
    for (Object v : snf.getNetwork(0).getVertices()) colours.add(paint.getFillPaint((Vertex) v));
    // The time-0 states {1, 1, 0, 1} hold two distinct values, so the vertices are filled with two
    // colours.
    assertEquals(2, colours.size());
  }
}
