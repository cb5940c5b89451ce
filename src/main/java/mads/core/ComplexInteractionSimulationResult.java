/*
 * Records what a simulation run produced at each time step. It keeps supplier records keyed by
 * supplier name, each holding time-keyed maps, and counts per time how many consumers chose each
 * product name. ComplexInteractionSimulation.run fills both after every trading cycle. Adoption
 * counts are stored in an array indexed directly by time, so every time used must lie in 0 to
 * ServiceFunction.MAX_RANGE - 1.
 */
package mads.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ComplexInteractionSimulationResult {
	public class SupplierRecord{
		public Map<Integer,Double> production = new HashMap<Integer,Double>(); //(time,qty)
		public Map<Integer,Double> price = new HashMap<Integer,Double>(); //(time,price)
		public Map<Integer,Double> sold = new HashMap<Integer,Double>(); //(time,qty)
		
		
		public void addStdProductionRecord(int time,double value)
		{
			production.put(new Integer(time),value);
		}
		public void addStdPriceRecord(int time,double value)
		{
			price.put(new Integer(time),value);
		}
		public void addStdSoldRecord(int time,double value)
		{
			sold.put(new Integer(time),value);
		}
	}
	
	public class ClientRecord{
		public Map<Integer,Double> money = new HashMap<Integer,Double>(); //(time,money)
		
		public void addMoneyRecord(int time,double value)
		{
			money.put(new Integer(time),value);
		}
		
	}
	
	private Collection<Consumer> consumers;
	private Collection<Supplier> suppliers;
	private Map<String,SupplierRecord> supRecordsMap = new HashMap<String,SupplierRecord>();
	private int startTime, endTime;
	/**
	 * One count map per time step, left null until that time is first recorded.
	 */
	private Map<String,Long>[] consAdoption = (Map<String,Long>[])new HashMap[ServiceFunction.MAX_RANGE];
	
	public ComplexInteractionSimulationResult(Collection<Consumer> consumers,Collection<Supplier> suppliers,int startTime,int endTime){
		this.startTime = startTime;
		this.endTime = endTime;
		this.consumers = consumers;
		this.suppliers = suppliers;
	}
	
	/**
	 * Creates the record on first lookup, so callers never get null for an unknown name.
	 */
	public SupplierRecord getSupplierRecord(String name){
		if(supRecordsMap.containsKey(name)){
			return supRecordsMap.get(name);
		}
		else{
			supRecordsMap.put(name, new SupplierRecord());
			return supRecordsMap.get(name);
		}
	}
	
	/**
	 * A consumer with no choice passes null, and HashMap counts that under the null key.
	 */
	public void recordConsAdoption(int time,String productName){
		if( consAdoption[time] == null )
			consAdoption[time] = new HashMap<String,Long>();
		if( consAdoption[time].get(productName) == null)
			consAdoption[time].put(productName, new Long(1));
		else{
			consAdoption[time].put(productName, consAdoption[time].get(productName)+1);
		}
	}
	
	public long getConsProductAdoption(int time,String productName) throws RuntimeException{
		// A time with no recordConsAdoption call, such as a run with no consumers, throws here
		// instead of returning 0.
		if (consAdoption[time] == null) throw new RuntimeException("Error trying to read consumer record before being recorded");
		if (consAdoption[time].get(productName) == null) return 0;
		else return consAdoption[time].get(productName);
	}
	
	public ServiceFunction getConsProductAdoptionPath(String productName){
		ServiceFunction sf = new ServiceFunction(startTime,endTime-startTime);
		for(int t=startTime; t<=endTime; t++){
			// Converts the count to a percentage of all consumers, e.g. 3 of 12 consumers gives
			// 25.0.
			sf.setValue(t, 100.0*getConsProductAdoption(t,productName)/consumers.size());
		}
		return sf;
	}
}
