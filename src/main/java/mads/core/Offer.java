package mads.core;

/**
 * quantity stays fixed after creation, while available counts down by one per matched order.
 */
public class Offer {
    private Product product;
    private long quantity;
	private long available;
    private double price;
    private Supplier supplier;

    /**
     * Returns the supplier
     */
    public Supplier getSupplier() {
        return supplier;
    }

    /**
     * Returns the product
     */
    public Product getProduct() {
        return product;
    }

    /**
     * Returns the quantity
     */
    public long getQuantity() {
        return quantity;
    }

    /**
     * Returns the price
     */
    public double getPrice() {
        return price;
    }

	/**
	 * Returns number of items available
	 */
	public long getAvailableQuantity() {
		return available;
	}
	
	/** 
	 * Reduce quantity available
	 */
	public void satisfyOrder() throws RuntimeException {
    	// Each satisfied order takes exactly one unit, so available never drops below zero.
    	if (available < 1)
			throw new RuntimeException("Error: There is nothing left to order");
		available -= 1;
	}
	
	/**
	 * Create from fields
	 */
	public Offer(Product product, double price, long quantity, Supplier supplier) {
		this.supplier = supplier;
        this.product = product;
        this.quantity = quantity;
		// Starts full. available < quantity therefore means at least one unit was ordered.
		this.available = quantity;
        this.price = price;
	}
	
	/**
	 * Describes the offer fields
	 */
	@Override
	public String toString() {
		String str = "";
		str += "Offer from " + supplier.toString() + " : "
			+ quantity + " * " + product.toString() 
			+ " at " + price + "$ each " + "\n";
		return str;
	}
	
}
