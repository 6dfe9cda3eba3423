/*
 * Declares an empty class with no fields or methods.
 */
package com.calnerex.beidai.myincome.model;

public class IncomeStub {

}
