/*
 * Declares an empty class with no fields or methods.
 */
package com.zenvatec.coveer;

public class TwitterShareReceiver {}
