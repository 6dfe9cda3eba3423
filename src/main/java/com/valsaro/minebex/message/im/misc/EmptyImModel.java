/*
 * Declares a class with no fields or methods of its own.
 */
package com.valsaro.minebex.message.im.misc;

public class EmptyImModel {
}
