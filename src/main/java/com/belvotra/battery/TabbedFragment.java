/*
 * Base for tab fragments that are retained across configuration changes and must implement
 * onPageSelected.
 */
package com.belvotra.battery;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragment;

public abstract class TabbedFragment extends SherlockFragment
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    protected abstract void onPageSelected();
}
