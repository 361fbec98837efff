/*
 * Test details passed to vendor hooks, including the test name.
 */
package vendors.grid;

public interface TestInfo {
   public String getTestname();
   public String getNlPurePath();
   public Object getMetaKey();
}
