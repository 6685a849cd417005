package com.fenrenix.tde.ui.actions;

import com.fenrenix.telnet.accounts.preferencepages.ClientConnectionUI;

/**
 * This action is used to delete the connection from the Host Access tool bar
 * menu.
 * 
 */
public class DeleteOS2200Connection extends ClientConnectionUI
{
    public DeleteOS2200Connection()
    {
        super(0);
    }

    /**
     * Left empty, so finishing adds no extra step in this subclass.
     */
    public void clickDone() 
    {
        // Nothing more to do here.
    }
}
