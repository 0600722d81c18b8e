/*
 * Declares an empty class in the event package, with no fields or methods.
 */
package com.dallavan.antisepticmedicinalmanage.event;

public class MedicineHelper {

}
