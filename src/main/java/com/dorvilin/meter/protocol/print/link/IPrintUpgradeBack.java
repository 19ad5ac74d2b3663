/*
 * Adds a no-argument upgradeResult notification to the print callback contract.
 */
package com.dorvilin.meter.protocol.print.link;

public interface IPrintUpgradeBack extends IPrintBack {

    void upgradeResult();

}
