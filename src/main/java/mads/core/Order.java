package mads.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A consumer's ranked options of (product name, supplier), with index 0 the most preferred.
 */
public class Order {
	public static final int STATUS_UNDECIDED = 0;
	public static final int STATUS_SATISFIED = 1;
	public static final int STATUS_NOTSATISFIED = 2;
	
	
	private Consumer consumer;
	private List options = new ArrayList(); // of SmallOrder
	private int status = STATUS_UNDECIDED; // can be (from the Order class variables) :
	 // 0 = STATUS_UNDECIDED (undecided whether satisfied or not)
	 // 1 = STATUS_SATISFIED
	 // 2 = STATUS_NOTSATISFIED (closed : no match)
	
	public Order(Consumer consumer) {
		this.consumer = consumer;
	}
	
	/**
	 *  adds an option of the form (product name, product supplier) for this order
	 */
	public void addOption(String prodName, Supplier prodSupplier) {
		options.add(new SmallOrder(prodName, prodSupplier));
	}
	
	/**
	 * retrieves a product name for an option
	 */
	public String getOptionProdName(int i) {
		 // i must be below the number of options, or List.get throws.
		 return ((SmallOrder)options.get(i)).prodName;
	}
	
	/**
	 * retrieves the supplier for an option
	 */
	public Supplier getOptionProdSupplier(int i) {
		return ((SmallOrder)options.get(i)).prodSupplier;
	}
	/**
	 * 	returns true if there exists another option for an order
	 *	counting from the beginning (option indexes 0, 1, 2, etc.)
	 */
	public boolean hasNextOption(int i) {
		// True when option i+1 exists. With 3 options it is true for 0 and 1 and false for 2.
		return i<(options.size()-1); //return true if there are still options to check
	}
    
	/**
	 * 	returns true if there exists any option at all for this order
	 */
    public boolean hasOptions() {
    	return (options.size() > 0);	//return true if there was at least one option
    }
	
	public Consumer getConsumer() {
		return consumer;
	}
	

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) throws RuntimeException {
		// Only 0, 1 and 2 are accepted, matching the STATUS constants.
		if (status < STATUS_UNDECIDED || status > STATUS_NOTSATISFIED) throw new RuntimeException("Invalid order status received");
		this.status = status;
	}

	/**
	 * simple print method for order
	 */
	@Override
	public String toString() {
		String str = "";
		str += "Order from " + consumer.toString() + " :\n";
		for (int i=0; i< options.size(); i++){
			str += " " + (i+1) + ": " + ((SmallOrder)options.get(i)).prodName + " from " +((SmallOrder)options.get(i)).prodSupplier + "\n";
		}
		return str;
	}

	
	/**
	 * One (product name, supplier) option of an order.
	 */
	class SmallOrder {
		public String prodName;
		public Supplier prodSupplier;
	
		public SmallOrder(String prodName, Supplier prodSupplier) {
			this.prodName = prodName;
			this.prodSupplier = prodSupplier;
		}
	}
}
