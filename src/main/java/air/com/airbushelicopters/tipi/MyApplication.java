/*
 * An empty class: no fields, no methods and no superclass besides Object.
 */
package air.com.airbushelicopters.tipi;

public class MyApplication {

}
