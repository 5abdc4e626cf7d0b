/*
 * Receives the adapter position of an item when a touch gesture on it starts and when it ends.
 */
package com.dg11185.mypost.diy.adapter.touch;

public interface DragEventListener {

    void onDragStarted(int position);
    void onDragEnded(int position);
}
