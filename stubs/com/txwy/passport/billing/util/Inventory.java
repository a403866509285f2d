package com.txwy.passport.billing.util;

/**
 * Stand-in for the Txwy passport SDK's billing inventory, which can't be had here. Nothing calls
 * its members.
 */
public class Inventory {
}
