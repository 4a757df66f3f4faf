/*
 * Empty public class with no fields, methods or behaviour of its own.
 */
package obvatia.patchserverimpl;

public class Dummy {

}
