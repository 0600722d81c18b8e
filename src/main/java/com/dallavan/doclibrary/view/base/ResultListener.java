/*
 * Single-method callback that hands a text result to whoever registers it.
 */
package com.dallavan.doclibrary.view.base;

public interface ResultListener {

    void onResult(String text);

}
