/*
 * getValue never returns normally: throw null raises a NullPointerException.
 */
package com.dravaren.vtdict.stub;

public class ValueStub {
  public float getValue() {
    throw null;
  }
}
