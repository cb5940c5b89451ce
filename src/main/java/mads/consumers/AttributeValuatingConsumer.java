package mads.consumers;

import mads.core.Consumer;
import mads.core.Product;
import mads.core.ServiceFunction;
import mads.core.Supplier;

/**
 * A consumer that values a product by a weighted sum of its characteristics: each attribute
 * is weighted by its coefficient, both taken at the consumer's current time.
 */
public class AttributeValuatingConsumer extends Consumer {
	private double income;
	private ServiceFunction[] coefficients;
	private String[] attributes;
	
	/**
	 * @param income income of the consumer; it can't buy a product whose price is above it
	 * @param coefficients coefficient of each attribute
	 * @param attributes names of the product characteristics, in the order of the coefficients
	 * @param defaultSupplier supplier kept as a fallback when no offer is affordable, or null
	 */
	public AttributeValuatingConsumer(double income, ServiceFunction[] coefficients,
									  String[] attributes, Supplier defaultSupplier) {
		super(defaultSupplier);
		this.income = income;
		this.coefficients = coefficients;
		this.attributes = attributes;
	}
	
	/**
	 * Returns -Double.MAX_VALUE if the price is above the income, otherwise the sum of the
	 * coefficients times the product characteristics.
	 */
	public double evaluate(Product product, double price) {
		if(price > income) return -Double.MAX_VALUE;
		double utility = 0;
		for(int i=0; i<attributes.length; i++){
			utility += coefficients[i].getValue(time)
					* product.getCharact().getCharact(attributes[i]).getValue(time);
		}
		return utility;
	}
}
