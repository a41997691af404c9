/*
 * Supplies a wheel's item count and item views, reusing cached views, and lets observers register
 * for data changes.
 */
package com.support.view.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Items wheel adapter
 */
public interface WheelViewAdapter {
	
    public View getItem(int index, View cachedView, ViewGroup parent);
    
    public View getEmptyItem(View cachedView, ViewGroup parent);
    
    public int getItemsCount();

    public void registerDataSetObserver(DataSetObserver observer);

    public void unregisterDataSetObserver(DataSetObserver observer);
}
