/*
 * An empty class with no fields; only its type carries meaning.
 */
package com.dallavan.update.event;

public class UpdateCompleteEvent {

}
