/*
 * Carries no data; only its type conveys meaning.
 */
package com.dallavan.baselib.event;

public class EmptyEvent {
}
