/*
 * Picks the grid vendor from the grid.vendor system property: element34, in any case, gives a new
 * Element34VendorSBox; anything else, including unset, a new DummyVendor.
 */
package vendors.grid;

public class VendorProvider {
    public final static String GRID_VENDOR = "grid.vendor";
    //vendors:
    public final static String ELEMENT_34 = "element34";
    public static VendorInterface getVendor() {
        String vendor = System.getProperty(GRID_VENDOR);
        if (ELEMENT_34.equalsIgnoreCase(vendor)) return new Element34VendorSBox();
        return new DummyVendor();
    }
}
