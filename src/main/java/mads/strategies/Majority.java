package mads.strategies;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

import mads.core.SimStatus;
import mads.core.Strategy;

/**
 * Implements the main functionality for majority consensus.
 * Discrete state space (states are Integers),
 * discrete time, local majority rule.
 */

public class Majority extends Strategy
{
	/**
	 * One Random is shared by all instances.
	 */
	private static Random rand = new Random();
	
	/********************************************
	 * Decides new state according to majority rule.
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

		// Max starts at 1, so if every state occurs once, all of them tie and one is drawn at
		// random. Elements must be non-null Integers, or the TreeMap lookup throws.
		Integer max= 1;
		while(it.hasNext())
		{
			i= (Integer)it.next();
			if(map.containsKey(i))
			{
				aux= ((Integer)map.get(i)).intValue() + 1;
				if(aux > max.intValue())
					max= aux;
				map.put(i, aux);
			}
			else
			{
				map.put(i, 1);
			}
		}

		//then get keys with maximum value

		it= map.keySet().iterator();

		// The TreeMap gives the tied states in ascending order; the draw below is uniform among
		// them.
		List maxList= new ArrayList<Integer>();
		
		while(it.hasNext())
		{
			i= (Integer)it.next();
			if( ((Integer)map.get(i)).intValue() == max.intValue())
			{
				maxList.add(i);
			}
		}

		//randomly choose if several states give the maximum
		
		return ((Integer)maxList.get( rand.nextInt(maxList.size()) )).intValue();
	}
}
