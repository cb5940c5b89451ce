package mads.strategies;

import edu.uci.ics.jung.graph.Vertex;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import mads.core.ServiceFunction;
import mads.core.SimStatus;
import mads.core.Strategy;

/**
 * {@link mads.strategies.PerturbedResponseDynamics PerturbedResponseDynamics} implements perturbed response dynamics.
 * The decision rule is designed according to a logit model with choice errors: the current state is kept
 * with a probability that grows with its (scaled) utility relative to the opposite state.
 */

public class PerturbedResponseDynamics 
	extends Strategy 
{
	/**
	 * The two states are -1 and 1 so that negating a state switches to the other one.
	 */
	private static final int STATE_STD = -1;
	private static final int STATE_INV = 1;
	
	/**
	 * Selection dependent factor beta (selectivity).
	 */
	private double beta;
	
	/**
	 * Utility of success when being the same state as a neighbor.
	 */
	private ServiceFunction uSame;
	
	/**
	 * Utility of success when being a different state than a neighbor.
	 */
	private ServiceFunction uDiff;
	
	/**
	 * Private specific value of using (STATE_STD) the product.
	 */
	private ServiceFunction uStd;
	
	/**
	 * Private specific value of using (STATE_INV) the product.
	 */
	private ServiceFunction uInv;
	
	private static Random rand = new Random();
	
	/**
	 * @param beta Selection dependent factor (selectivity).
	 * @param uSame Utility of success when being the same state as a neighbor.
	 * @param uDiff Utility of success when being a different state than a neighbor.
	 * @param uStd Private specific value of using (STATE_STD) the product.
	 * @param uInv Private specific value of using (STATE_INV) the product.
	 */
	public PerturbedResponseDynamics(double beta, 
			ServiceFunction uSame, ServiceFunction uDiff, 
			ServiceFunction uStd, ServiceFunction uInv)
	{
		this.beta = beta;
		this.uSame = uSame;
		this.uDiff = uDiff;
		this.uStd = uStd;
		this.uInv = uInv;
	}
	

	/**
	 * Emulate agents behaviour and choose a new state.
	 */
	public int decide(int myState, List neighStates, int time, SimStatus simStatus)
	{
		// a high payoff difference for the same state makes that state likely to be chosen.
		double utilSame = utility(myState, simStatus, time);
		// The alternative state is taken as -myState.
		double utilDiff = utility(-myState, simStatus, time);
			
		//utilities are scaled between 0 and 1
		double utilSameScaled = utilSame/(utilDiff + utilSame);
		// The two scaled utilities sum to 1. A zero total gives NaN, and since every comparison
		// with NaN is false, the state then always flips.
		double utilDiffScaled = utilDiff/(utilDiff + utilSame);
			
		// This is the logit form 1/(1 + exp(beta*(diff - same))). For example, beta 2 with scaled
		// values 0.75 and 0.25 gives about 0.731. Beta 0 always gives 0.5.
		double probSame = Math.exp(beta*utilSameScaled) / (Math.exp(beta*utilSameScaled)+Math.exp(beta*utilDiffScaled));
		
		// if my state currently is STATE_STD and I have prob probSame --> STATE_STD
		// if my state currently is STATE_STD and I have prob 1-probSame --> STATE_INV
		// if my state currently is STATE_INV and I have prob probSame --> STATE_INV
		// if my state currently is STATE_INV and I have prob 1-probSame --> STATE_STD
		if (rand.nextDouble() < probSame)
		{
			// nextDouble lies in [0, 1), so a probSame of 1 always keeps the state.
			return myState;
		}
		else
		{
			return -myState;
		}
	}
	
	/**
	 * Private utility function depending on whether myState was equal or different
	 * to neighbors state.
	 * @param state my state
	 * @param simStatus Entries propertiesNeigh should contain weights of links.
	 */
	private double utility(int state, SimStatus simStatus, int time)
	{
		// Only STATE_STD uses uStd; every other value uses uInv.
		double private_utility = 0;
		double social_utility = 0;
		
		// compute the private part of utility
		if ( state == STATE_STD )
			{private_utility = uStd.getValue(time);}
		else
			{private_utility = uInv.getValue(time);}
		
		// consider the social part of utility
		Collection neighVertices = simStatus.getNeighVertices();
		// Neighbours are read from simStatus; each vertex property must be a Double link weight.
		Iterator<Vertex> it = neighVertices.iterator();
		
		while(it.hasNext())
		{
			Vertex v = it.next();
			int vstate = simStatus.getVertexState(v);
			
			// payoffs are weighed with the link weight
			double weight = ( (Double)simStatus.getPropertiesForVertex(v) ).doubleValue();
			
			if (vstate == state)
			{
				// Each neighbour adds its weight times uSame or uDiff, with all values taken at
				// the same time.
				social_utility += weight * uSame.getValue(time);
			}
			else // (vstate != state)
			{
				social_utility += weight * uDiff.getValue(time);
			}
		}
		
		return private_utility + social_utility;
	}
}
