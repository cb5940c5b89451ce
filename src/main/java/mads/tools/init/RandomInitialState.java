package mads.tools.init;

import java.util.Random;

/**
 * Generates random initial states for the agents of a simulation.
 */
public class RandomInitialState
{
	private static Random rand = new Random();
	
	/**
	 * Generates n states, each one drawn from the given states with a probability
	 * proportional to its weight.
	 * @param n number of states to generate
	 * @param states the possible states
	 * @param weights the weight of each state (same length as states)
	 * @return array of n states
	 */
	public static int[] generateArray(int n, int[] states, int[] weights)
	{
		int total = 0;
		for(int i=0; i < weights.length; i++)
			total += weights[i];
		
		int[] result = new int[n];
		for(int k=0; k < n; k++)
		{
			// draws a number in 0..total-1 and finds the state whose weight interval holds it
			int draw = rand.nextInt(total);
			int i = 0;
			while(draw >= weights[i])
			{
				draw -= weights[i];
				i++;
			}
			result[k] = states[i];
		}
		return result;
	}
}
