package mads.core;

import edu.uci.ics.jung.graph.Vertex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Runs the market simulation. All consumers and suppliers share one Market and may be placed on
 * network vertices. Each time step runs one full trading cycle.
 */
public class ComplexInteractionSimulation {
	private int currentTime,startTime,endTime;
	private Market market;
	private Collection<Consumer> consumers;
	private Collection<Supplier> suppliers;
	private ServiceNetworkFunction snfConsumers, snfSuppliers;
	Map<Vertex,Consumer> mapConsumers = new HashMap<Vertex,Consumer>();
	
	public ComplexInteractionSimulation(Collection<Consumer> consumers,ServiceNetworkFunction snfConsumers,
										Collection<Supplier> suppliers,ServiceNetworkFunction snfSuppliers) throws RuntimeException{
		//set suppl. and cons. and assignInteraction details (as lists, which each trading cycle shuffles)
		this.consumers = new ArrayList<Consumer>(consumers);
		this.suppliers = new ArrayList<Supplier>(suppliers);
		this.snfConsumers = snfConsumers;
		this.snfSuppliers = snfSuppliers;
		
		//create market
		market = new Market(consumers);
		
		//check if names of suppliers are unique
		for(Supplier sup1 : suppliers){
			// Compares every pair of distinct objects. Two entries that equals() treats as the
			// same abort construction.
			for(Supplier sup2 : suppliers){
				if(sup1!=sup2){
					if(sup1.equals(sup2))throw new RuntimeException("The supplier names must be unique");
				}
			}
		}
		
		//check if names of consumers are unique
		for(Consumer con1: consumers){
			for(Consumer con2: consumers){
				if(con1!=con2){
					if(con1.equals(con2))throw new RuntimeException("The consumer names must be unique");
				}
			}
		}
		
		// Vertex counts are checked against the network at time 0. Because they must match the
		// collection sizes, the vertex iterators below never run out.
		if(snfConsumers!=null)
			if(snfConsumers.getNetwork(0).numVertices()!=consumers.size())
				throw new RuntimeException("The number of consumers must match the number of vertices in the consumer network");
		if(snfSuppliers!=null)
			if(snfSuppliers.getNetwork(0).numVertices()!=suppliers.size())
				throw new RuntimeException("The number of suppliers must match the number of vertices in the supplier network");
		
		//assign vertices
		if(snfConsumers!=null){
			// Pairs consumers with vertices in the iteration order of both collections. The map
			// lets a consumer turn neighbour vertices back into Consumer objects.
			Iterator<Vertex> itV = snfConsumers.getNetwork(0).getVertices().iterator();
			for(Consumer consumer: consumers){
				Vertex v = itV.next();
				consumer.vertex = v;
				mapConsumers.put(v, consumer);
			}
		}
		
		if(snfSuppliers!=null){
			Iterator<Vertex> itV = snfSuppliers.getNetwork(0).getVertices().iterator();
			for(Supplier supplier: suppliers){
				supplier.setVertex(itV.next());
			}
		}
		
		//set market
		for(Supplier s : suppliers){
			s.setMarket(market);
		}
		for(Consumer c : consumers){
			c.setMarket(market);
		}
		
		//share the vertex-to-consumer map with every consumer
		for(Consumer c: consumers) c.neighMap = this.mapConsumers;
	}
	
	private void doTradingCycle(){
		//shuffle lists
		Collections.shuffle((List)consumers);
		Collections.shuffle((List)suppliers);
		
		//doInit
		for(Consumer c: consumers){
			c.doInit();
		}
		// Clears the previous step's offers, orders and results. It must run before anything is
		// posted, or last step's entries would be matched again.
		market.doInit();
		//set Time
		for(Supplier s: suppliers){
			s.setTime(currentTime);
		}
		for(Consumer c: consumers){
			c.setTime(currentTime);
		}
		market.setTime(currentTime);
		
		
		
		//start posting offers
		//suppliers
		for(Supplier s: suppliers){
			s.postOffer();
		}
		
		//consumers
		for(Consumer c: consumers){
			c.getOffers();
		}
		
		//start posting orders
		for(Consumer c: consumers){
			c.postOrders();
		}
		
		//Market does matching
		market.doMatching();
		
		//Suppliers receive their ordered requests
		for(Supplier s: suppliers){
			s.getOrdersFromConsumers();
		}
		
		//Consumers receive their orders
		for(Consumer c: consumers){
			c.getResult();
		}
		
		//end of step for suppliers
		for(Supplier s: suppliers){
			s.doPost();
		}
		
		//end of step for consumers
		for(Consumer c: consumers){
			c.doPost();
		}
		
	}
	
	public ComplexInteractionSimulationResult run(int startTime,int endTime){
		
		this.startTime = startTime;
		this.endTime = endTime;
		
		ComplexInteractionSimulationResult result = new ComplexInteractionSimulationResult(consumers,suppliers,startTime,endTime);
		// The sell history is initialized once per run, so earlier steps' sales stay readable
		for(Supplier s: suppliers){
			s.doInit();
		}
		// endTime is inclusive, so 0 to 9 runs ten cycles.
		for(int t=startTime; t<=endTime; t++){
			currentTime = t;
			System.out.println(" - Time = " + currentTime + " - ");
			doTradingCycle();
			for(Supplier sup: suppliers){
				result.getSupplierRecord(sup.getName()).addStdSoldRecord(t,sup.getSellHistory(t));
			}
			for(Consumer consumer: consumers){
				// Every consumer is counted once per step. One that bought nothing is counted
				// under a null product name.
				result.recordConsAdoption(t,consumer.getChoiceFromHistory(t));
			}
			
		}
		return result;
	}
	

}
