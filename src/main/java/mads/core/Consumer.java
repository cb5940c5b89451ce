package mads.core;

import edu.uci.ics.jung.graph.Vertex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Base consumer. Subclasses supply evaluate(), and the simulation calls the phase methods once per
 * step.
 */
public abstract class Consumer {
	String name = "untitled consumer";
	double money = 0; //money in current round
	Vertex vertex;  //vertex in topology
	/**
	 * Lowest finite double, so by default no evaluated offer falls below the threshold.
	 */
	double utilityTreshold = -Double.MAX_VALUE;
	/**
	 * Product bought at each time step, or null. Time must be below 10000.
	 */
	String[] choiceHistory = new String[ServiceFunction.MAX_RANGE];
	
	private Market market; //shopping market
	private List offers = new ArrayList(); //current offers
	private Supplier defaultSupplier;
	protected int time;
	Random rand = new Random();
	
	//map of service nodes
	public Map<Vertex,Consumer> neighMap = new HashMap<Vertex,Consumer>();
	
	public Consumer(Supplier defaultSupplier){
		this.defaultSupplier = defaultSupplier;
	}
	
	
	//consumer initialization (resetting things)
	public void doInit(){};
	
	//different things to happen at the end of simulation step
	public void doPost(){};
	
	//phase methods
	public void getOffers(){
		// Keeps the market's own list rather than a copy, so the shuffle in postOrders also
		// reorders the market's offers.
		offers = market.getOffers();
	}
	
	public abstract double evaluate(Product product, double price);
	
	public void postOrders(){
		// randomize offers in order to select randomly among those with the same value
		Collections.shuffle(offers);
		List evalList = new ArrayList();
		for(Iterator it=offers.iterator(); it.hasNext(); ){
			evalList.add(new EvaluatedOffer((Offer)it.next()));
		}
		// Best utility first. Since the sort is stable, offers with equal utility keep the random
		// order from the shuffle.
		Collections.sort(evalList);
		Order order = new Order(this);
		for(Iterator it=evalList.iterator(); it.hasNext(); ){
			EvaluatedOffer evOffer = (EvaluatedOffer)it.next();
			// The list is sorted descending, so the first offer below the threshold ends the loop.
			if(!(evOffer.getUtility() < utilityTreshold)){
				// if not below utility treshold
				if(evOffer.getUtility() > -Double.MAX_VALUE) 
					// if a defined product choice (not default), just add it
					order.addOption(evOffer.getOffer().getProduct().getName(),
									evOffer.getOffer().getSupplier());
				else
					// if default supplier offer, only put it if its the default supplier for that client
					if(defaultSupplier!=null)
						if(evOffer.getOffer().getSupplier().equals(defaultSupplier))
							order.addOption(evOffer.getOffer().getProduct().getName(),
											evOffer.getOffer().getSupplier());
			}
			else break;
		}
		// A consumer with no acceptable option posts no order, and getResult then finds no match.
		if(order.hasOptions()){
			market.postOrder(order);
		}
	}
	
	public void getResult(){
		Offer offer = market.getConsumerOrderResult(this);
		if(offer!=null){
			// Money is charged and the choice recorded only when the market matched this consumer.
			money -= offer.getPrice();
			choiceHistory[time] = offer.getProduct().getName();
		}
	}
	
	public void setTime(int time){
		this.time = time;
	}
	
	public void setMarket(Market market){
		this.market = market;
	}
	
	//product chosen at the given time, or null if none
	public String getChoiceFromHistory(int time) throws RuntimeException{
			return choiceHistory[time];
	}
	
	/**
	 * Needs vertex to be set. A neighbour vertex missing from neighMap adds a null entry.
	 */
	public Collection getNeigh(){
		Collection col = new ArrayList();
		for(Iterator<Vertex> it=vertex.getNeighbors().iterator(); it.hasNext(); ){
			col.add(neighMap.get(it.next()));
		}
		return col;
	}
	
	@Override
	public String toString(){
		return "Consumer: " + name + ", currently having " + this.money +  "$\n";
	}
	
	/**
	 * Helper class for evaluation purposes
	 */
	class EvaluatedOffer implements Comparable {
		private Offer offer;
		private double utility;
		public EvaluatedOffer(Offer offer) {
			this.offer = offer;
			this.utility = evaluate(offer.getProduct(),offer.getPrice());
		}
		public double getUtility() {
			return this.utility;
		}
		public Offer getOffer() {
			return this.offer;
		}
		public int compareTo(Object o) throws RuntimeException {
			if (!(o instanceof EvaluatedOffer)) {
				throw new RuntimeException("Error: Cannot compare an EvaluatedOffer with another type");
			}
			else {
				EvaluatedOffer evOff = (EvaluatedOffer)o;
				// Arguments are reversed so that higher utility sorts first.
				return Double.compare(evOff.getUtility(), utility); // utility sorted in descending order
			}
		}
	}
	
}
