package mads.core;

import java.util.List;

/**
 *  This class defines the decision rule of the agents in a {@link SocialInteractionSimulation}.
 *  A strategy decides the new state of an agent from its state and the states of its neighbours.
 *  {@link #before(int, SimStatus)} and {@link #after(int, SimStatus)} are called once per time step
 *  and do nothing unless a strategy overrides them.
 */
public abstract class Strategy {

  /**
   * Decides the new state of an agent.
   *
   * @param myState Current state of the agent
   * @param neighStates States of its neighbours
   * @param time Current time
   * @param simStatus Status of the simulation, set for this agent
   * @return The new state of the agent
   */
  public abstract int decide(int myState, List neighStates, int time, SimStatus simStatus);

  /**
   * Called once per time step, before the agents are processed.
   *
   * @param time Current time
   * @param simStatus Status of the simulation
   */
  public void before(int time, SimStatus simStatus) {
    // By default, do nothing in this method
  }

  /**
   * Called once per time step, after the agents are processed.
   *
   * @param time Current time
   * @param simStatus Status of the simulation
   */
  public void after(int time, SimStatus simStatus) {
    // By default, do nothing in this method
  }
}
