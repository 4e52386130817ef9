/*
 * Lets suggestion cards report a tapped action and card position.
 */
package com.elrilor.a100mph.home;

interface SwipeActionListener{
  void onSwipeAction(int swipeActionType, int position);
}
