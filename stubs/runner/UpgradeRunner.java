/*
 * Stand-in for the platform's upgrade runner: creates the named upgrade service and calls its
 * upgradeAction. Arguments: the upgrade class's name, ver, iteration, dbKey, sqlFileName.
 */
package runner;

import kd.bos.exception.KDBizException;
import kd.wtc.wtbs.business.upgrade.WTCUpgradeService;

public final class UpgradeRunner {

    private UpgradeRunner() {
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        if (args.length != 5) {
            System.err.println("usage: UpgradeRunner <upgrade class> <ver> <iteration> <dbKey> <sqlFileName>");
            System.exit(2);
        }
        WTCUpgradeService service = (WTCUpgradeService) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        try {
            service.upgradeAction(args[1], args[2], args[3], args[4]);
            System.out.println("Upgrade ran: " + args[0] + " " + args[4]);
        } catch (KDBizException e) {
            System.err.println("Upgrade failed: " + e.getMessage() + "; cause: " + e.getCause());
            System.exit(1);
        }
    }
}
