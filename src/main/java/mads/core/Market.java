/*
 * Collects the offers and orders of one trading cycle and matches them. The driver calls doInit,
 * setTime, then postOffer per supplier, getOffers and postOrder per consumer, then doMatching.
 * Afterwards suppliers read getSupplierOfferResult and consumers read getConsumerOrderResult. Only
 * requestHistory outlives doInit, so request counts of earlier times stay readable.
 */
package mads.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Market {
	private List offers = new ArrayList();
	private List orders = new ArrayList();
	private Map results = new HashMap();
	/**
	 * Per-time counts of first-choice requests per supplier; doInit never clears it.
	 */
	private Map<Supplier,Long>[] requestHistory = new Map[ServiceFunction.MAX_RANGE];
	private Collection<Consumer> consumers;
	private static Random rand = new Random();
	int time;
	
	public Market(Collection<Consumer> consumers) {
		this.consumers = consumers;
	}
	
	public void doInit(){
		offers.clear();
		orders.clear();
		results.clear();
	}
	
	public void postOffer(Offer offer) {
		offers.add(offer);
	}
	
	public void postOrder(Order order) {
		orders.add(order);
	}
	
	/**
	 * The market's own list is returned, so a caller that shuffles it reorders the market's offers
	 * too.
	 */
	public List getOffers() {
		//first shuffle offers (market randomizes)
		Collections.shuffle(offers);
		//then return
		return offers;
	}
	public List getSupplierOfferResult(Supplier supplier) {
		List list = new ArrayList();
		Offer offer;
		for(Iterator it=offers.iterator(); it.hasNext(); ) {
			offer = (Offer)it.next();
			// Uses reference identity, and keeps only offers that sold at least one unit.
			if(offer.getSupplier()==supplier &&										// offer is from this supplier
			   offer.getAvailableQuantity()<offer.getQuantity()) {	// and some quantity is gone (ordered)
				
				list.add(offer);
			}
		}
		return list;
	}
	public Offer getConsumerOrderResult(Consumer consumer) {
		if (results.containsKey(consumer))
			return (Offer)(results.get(consumer));
		else
			return null;
	}
	
	public void doMatching() {
		//fill in request history first (counts first-choice requests per supplier)
		requestHistory[time] = new HashMap<Supplier,Long>();
		for(Iterator<Order> it=orders.iterator(); it.hasNext(); ){
			// Option 0 is the consumer's highest-utility choice, because Consumer sorts offers by
			// descending utility; Consumer posts only orders with at least one option.
			Supplier supplier = it.next().getOptionProdSupplier(0);
			if(!requestHistory[time].containsKey(supplier)){
				requestHistory[time].put(supplier, new Long(1));
			}
			else{
				requestHistory[time].put(supplier, requestHistory[time].get(supplier)+1);
			}
		}
		
		// V-matching (random)
		
		// auxiliary lists
		List unprocessedOrders = new ArrayList();
		List unsatisfiedOrders = new ArrayList();
		unprocessedOrders.addAll(orders);
		
		Order currentOrder;
		Offer matchingOffer;
		results.clear();
		// At level k each remaining order tries its k-th option. For example, an order with
		// options A then B, where A is sold out at level 0, stays and tries B at level 1.
		for(int optionLevel=0;!unprocessedOrders.isEmpty();optionLevel++) {
			Collections.shuffle(unprocessedOrders);
			for(Iterator it1=unprocessedOrders.iterator(); it1.hasNext(); ) {
				currentOrder = (Order)it1.next();
				matchingOffer = findOffer(currentOrder.getOptionProdSupplier(optionLevel),
										   currentOrder.getOptionProdName(optionLevel));
				// findOffer throws if the order names a supplier-product pair nobody offered.
				if(matchingOffer.getAvailableQuantity()>0) {
					matchingOffer.satisfyOrder();
					currentOrder.setStatus(Order.STATUS_SATISFIED);
					unprocessedOrders.remove(currentOrder);
					// Restarting the iterator after removal avoids a
					// ConcurrentModificationException; revisited orders already failed at this
					// level and fail again, since availability only drops.
					it1 = unprocessedOrders.iterator();
					results.put(currentOrder.getConsumer(),matchingOffer);
				}
				else if(!currentOrder.hasNextOption(optionLevel)) {
					currentOrder.setStatus(Order.STATUS_NOTSATISFIED);
					unprocessedOrders.remove(currentOrder);
					it1 = unprocessedOrders.iterator();
					unsatisfiedOrders.add(currentOrder);
				}
			}
		}
	}
	
	public long getRequestHistory(Supplier supplier,int time) throws RuntimeException{
		// Only times before the current one are readable, e.g. at time 5 time 4 works and time 5
		// throws.
		if(this.time <= time){
			throw new RuntimeException("The entry is not in history yet");
		}
		
		else{
			if(requestHistory[time].get(supplier)==null)
				return 0;
			else
				return requestHistory[time].get(supplier);
		}
	}
	
	/**
	 * Returns the first offer whose supplier equals the given one and whose product name matches.
	 */
	private Offer findOffer(Supplier supplier,String productName) throws RuntimeException {
		
		for(Iterator it=offers.iterator(); it.hasNext(); ) {
			Offer offer = (Offer)it.next();
			if(offer.getSupplier().equals(supplier) &&
			   offer.getProduct().getName().equals(productName))
				return offer;
		}
		
		throw new RuntimeException("Cound not find a matching offer for the following supplier-name: Supplier = " + supplier.toString() + ", Product = " + productName);
	}
	
	public void setTime(int time){
		this.time = time;
	}
	
}
