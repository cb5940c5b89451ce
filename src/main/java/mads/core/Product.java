package mads.core;

/**
 * A named product with a set of characteristics. Its identity for equals() is the name alone.
 */
public class Product {
    private Characteristics prodCharact;
    private String name;

    /**
     * Instantiate from name
     */
    public Product(String name) {
        this.name = name;
        this.prodCharact = new Characteristics();
    }

    /**
     * Registers the characteristic with the full double range, then sets its service function.
     */
    public void addCharact(String charact, ServiceFunction value) {
        // add the characteristics the product will have
        prodCharact.add(charact, -Double.MAX_VALUE, Double.MAX_VALUE);
        // set the product's service function for the (new) characteristic
        prodCharact.setCharact(charact, value);
    }

    /**
     * Getter for the name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the characteristics of the product
     */

    public Characteristics getCharact()
    {
        return prodCharact;
    }

    /**
     * Checks for product equality (not characteristics)
     */
    @Override
    public boolean equals(Object o) {
        // Two products with the same name are equal even if their characteristics differ.
        if(o instanceof Product) {
            if(name.equals(((Product)o).getName()))
                return true;
            else
                return false;
        }
        else
            return false;
    }

    /**
     * Hash code of the name, so that products equal by name have the same hash code
     */
    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "Product name = " + name   +"\n"
                + " - Characteristics = " +"\n" + prodCharact +"\n";
    }
}
