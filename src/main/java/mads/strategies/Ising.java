package mads.strategies;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

import mads.core.SimStatus;
import mads.core.Strategy;

/**
 * Implements the Ising model with the Metropolis rule.
 * The states are the spins -1 and +1.
 */

public class Ising extends Strategy
{
	private static Random rand = new Random();
	
	/**
	 * temperature
	 */
	private double temperature;
	
	/**
	 * @param temperature temperature of the model
	 */
	public Ising(double temperature)
	{
		this.temperature = temperature;
	}
	
	/**
	 * Metropolis rule: the energy change of a flip is dE = 2 * myState * (sum of the neighbours' states).
	 * The spin flips when dE <= 0, else with probability exp(-dE / temperature).
	 */
	public int decide(int myState, List neighStates, int time, SimStatus simStatus)
	{
		int sum = 0;
		for(Iterator it = neighStates.iterator(); it.hasNext(); )
			sum += ((Integer)it.next()).intValue();
		
		double dE = 2 * myState * sum;
		if(dE <= 0 || rand.nextDouble() < Math.exp(-dE / temperature))
			return -myState;
		return myState;
	}
}
