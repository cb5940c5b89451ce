package mads.strategies;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

import mads.core.SimStatus;
import mads.core.Strategy;

/**
 * Implements the main functionality for minority consensus.
 * Discrete state space (states are Integers),
 * discrete time, local minority rule.
 */

public class Minority extends Strategy
{
	private static Random rand = new Random();
	
	/********************************************
	 * Decides new state according to minority rule.
	 ********************************************/

	public int decide(int myState, List neighStates, int time, SimStatus simStatus)
	{
		if(neighStates.size() == 0)
		{
			return myState;
		}
		//if there are no neighbors just return
		//the current state
		
		Iterator it= neighStates.iterator();

		//approach: store all states in a map

		TreeMap map= new TreeMap<Integer, Integer>();
		
		Integer i;
		int aux;

		// The neighbour count is an upper bound for any state's count, so the loop below finds the
		// true minimum.
		Integer min= neighStates.size();
		
		while(it.hasNext())
		{
			i= (Integer)it.next();
			if(map.containsKey(i))
			{
				aux= ((Integer)map.get(i)).intValue() + 1;
				map.put(i, aux);
			}
			else
			{
				map.put(i, 1);
			}
		}

		//minimum over the final counts of all states
		
		it= map.values().iterator();
		
		while(it.hasNext())
		{
			aux= ((Integer)it.next()).intValue();
			if(aux < min.intValue())
				min= aux;
		}

		//then get keys with minimum value

		it= map.keySet().iterator();

		// Only states that some neighbour holds are candidates. Example: [2, 2, 5] gives counts
		// {2:2, 5:1}, so 5 is returned. Ties are drawn uniformly.
		List minList= new ArrayList<Integer>();
		
		while(it.hasNext())
		{
			i= (Integer)it.next();
			if( ((Integer)map.get(i)).intValue() == min.intValue())
			{
				minList.add(i);
			}
		}

		//randomly choose if several states give the minimum
		
		return ((Integer)minList.get( rand.nextInt(minList.size()) )).intValue();
	}
}
