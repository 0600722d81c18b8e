package com.dallavan.update.placeholder;

/**
 * Empty class with no members; nothing here to configure.
 */
public class UpdatePlaceholder {

}
