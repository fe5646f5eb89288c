package com.apple.mrj.internal.awt.publicpeers;

import com.apple.mrj.internal.awt.basepeers.EventHandlingComponentPeer;
import com.apple.mrj.internal.awt.frames.VFramePeer;

import java.awt.AWTEvent;
import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.awt.peer.CheckboxMenuItemPeer;

/**
 * A "Checked" or "CheckBox" menu item.
 */
class VCheckboxMenuItemPeer extends VMenuItemPeer implements CheckboxMenuItemPeer, ToolkitPeer
{
    /**
     * The item we are peering.
     */
    CheckboxMenuItem fChexTarget;
    
    /**
     * Constructor.
     */
    VCheckboxMenuItemPeer(CheckboxMenuItem target) {
        super(target);

        fChexTarget = target;
        // Brings the mark in line with the target's state right after super creates the item.
        setState(fChexTarget.getState());
    }

    public void setState(boolean state)
    {
        // 18 is the check mark character, 0 means no mark
        getMenuPeer().setItemMark(fChexTarget, state ? (short) 18 : (short) 0);
    }

    /**
     * The action event from super is posted first, then the item event.
     */
    void generateEvent(VFramePeer frame, int menuItemID)
    {
        // post an item event in addition to the action event
        super.generateEvent(frame, menuItemID);

        ((EventHandlingComponentPeer) frame).postEventForComponent(itemEvent(menuItemID));
    }

    /**
     * Toggles the target's state as a side effect and reports the new state. Each call flips it
     * again.
     */
    AWTEvent itemEvent(int menuItemID) {
        boolean newSelected = !fChexTarget.getState();
        fChexTarget.setState(newSelected);
        
        return new ItemEvent(fChexTarget, ItemEvent.ITEM_STATE_CHANGED, fChexTarget.getLabel(), newSelected ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
    }
}
