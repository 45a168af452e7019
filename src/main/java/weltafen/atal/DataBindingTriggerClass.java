/*
 * Declares an empty public class with no fields or methods.
 */
package weltafen.atal;

public class DataBindingTriggerClass {
}
