/*
 * Stand-in for the platform's WTCUpgradeService: the base of an upgrade service, which the
 * platform's upgrade runner creates and calls during an upgrade.
 */
package kd.wtc.wtbs.business.upgrade;

public abstract class WTCUpgradeService {

    public abstract void upgradeAction(String ver, String iteration, String dbKey, String sqlFileName);
}
