/*
 * Receives a picked Date; overriding the cancel hook is optional.
 */
package com.example.time;

import java.util.Date;

public abstract class SlideDateTimeListener {
  public abstract void onDateTimeSet(Date date);
  public void onDateTimeCancel(){ /* No default implementation */ }
}
