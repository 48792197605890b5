/*
 * Runs the four upgrade services on the PostgreSQL database that the setting db.wtc.url names,
 * with the shipped schema applied and the six tables emptied before each test.
 */
package kd.wtc.wtdtd.mservice.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;

import kd.bos.db.DBRoute;
import kd.bos.exception.KDBizException;
import kd.hr.hbp.common.util.HRDBUtil;
import kd.wtc.wtbs.business.upgrade.WTCUpgradeService;

/**
 * Checks that each of four upgrade services copies the seeded attendance rows into its target
 * table, picks the expected rows and fills the link column, and that a failing service raises a
 * business error. Before each test the schema script runs, the six tables are emptied and the same
 * five rows go into both the record table and the record-history table. Each upgrade test runs its
 * service twice through assertUpgradeFills. It then reads the target table back as comma-joined
 * strings over a separate JDBC connection to the same database.
 */
public class AttRecordUpgradeTest {

    private static final Date DAY1 = Date.valueOf("2026-01-01");
    private static final Date DAY2 = Date.valueOf("2026-01-02");

    @Before
    public void setUp() throws Exception {
        try (InputStream schema = getClass().getResourceAsStream("/attrecord_schema.sql")) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // script as one string, which is sent as a single statement.
            execute(new Scanner(schema, "UTF-8").useDelimiter("\\A").next());
        }
        // Emptying every table, the targets included, leaves only the rows seeded below, so each
        // expected list holds an exact count.
        execute("truncate t_wtdtd_attrecord, t_wtdtd_attrecordhis, t_wtdtd_attrecordbase, "
            + "t_wtdtd_attrecordbasehis, t_wtdtd_attrecorddetail, t_wtdtd_attrecorddehis");
        // fid, fowndate, fpersonid, fversionid: day 1 person 1 holds fids 3 (version 1), 7 and 9
        // (version 2); day 1 person 2 holds fid 5, day 2 person 1 fid 4.
        Object[][] rows = {{3L, DAY1, 1L, 1L}, {5L, DAY1, 2L, 1L}, {7L, DAY1, 1L, 2L}, {9L, DAY1, 1L, 2L},
            {4L, DAY2, 1L, 1L}};
        for (Object[] row : rows) {
            // The derived columns follow the fid: fid 7, for example, gets fattperattperiodid p7,
            // fvalue 7 and fvaluelong long7, and its period end date equals its own date. Each
            // copied value can so be traced back to its source row.
            execute("insert into t_wtdtd_attrecord (fid, fowndate, fpersonid, fversionid, fperperiodenddate, "
                + "fattperattperiodid, fvalue, fvaluelong) values (?, ?, ?, ?, ?, ?, ?, ?)",
                row[0], row[1], row[2], row[3], row[1], "p" + row[0], row[0], "long" + row[0]);
            // The history copy puts the fid into fperattperiodid, which the base-history test
            // reads back as 3, 4, 5 and 9.
            execute("insert into t_wtdtd_attrecordhis (fid, fowndate, fpersonid, fversionid, fperattperiodid, "
                + "fvalue) values (?, ?, ?, ?, ?, ?)", row[0], row[1], row[2], row[3], row[0], row[0]);
        }
    }

    @Test
    public void baseUpgradeCopiesLatestRowOfEachDateAndPerson() throws Exception {
        // Day 1 person 1 has fids 3, 7 and 9. Version 2 beats version 1 and fid 9 is expected over
        // 7, so 9 is the one row kept for that pair, beside 5 and 4.
        assertUpgradeFills(new AttRecordBaseUpgrade(), "select fid, fowndate, fpersonid, fversionid, "
            + "fperperiodenddate, fattperattperiodid, fdateattr, fdatetype from t_wtdtd_attrecordbase",
            "4,2026-01-02,1,1,2026-01-02,p4,0,0", "5,2026-01-01,2,1,2026-01-01,p5,0,0",
            "9,2026-01-01,1,2,2026-01-01,p9,0,0");
    }

    @Test
    public void baseHisUpgradeCopiesLatestRowOfEachDatePersonAndVersion() throws Exception {
        // Grouping also by version keeps fid 3 as the only version 1 row of day 1 person 1, while
        // 9 still wins version 2. The period begin and end dates come back null, and
        // fattperattperiodid comes back as a single space.
        assertUpgradeFills(new AttRecordBaseHisUpgrade(), "select fid, fowndate, fpersonid, fversionid, "
            + "fperattperiodid, fperperiodenddate, fperperiodbegindate, fattperattperiodid, fdateattr, fdatetype "
            + "from t_wtdtd_attrecordbasehis",
            "3,2026-01-01,1,1,3,null,null, ,0,0", "4,2026-01-02,1,1,4,null,null, ,0,0",
            "5,2026-01-01,2,1,5,null,null, ,0,0", "9,2026-01-01,1,2,9,null,null, ,0,0");
    }

    @Test
    public void detailUpgradeCopiesEveryRowLinkedToLatestOfDateAndPerson() throws Exception {
        // fmid holds the fid that the base rule chose for the row's date and person, so 3, 7 and 9
        // all point at 9.
        assertUpgradeFills(new AttRecordDetailUpgrade(),
            "select fid, fowndate, fvalue, fvaluelong, fmid from t_wtdtd_attrecorddetail",
            "3,2026-01-01,3.0000000000,long3,9", "4,2026-01-02,4.0000000000,long4,4",
            "5,2026-01-01,5.0000000000,long5,5", "7,2026-01-01,7.0000000000,long7,9",
            "9,2026-01-01,9.0000000000,long9,9");
    }

    @Test
    public void detailHisUpgradeCopiesEveryRowLinkedToLatestOfDatePersonAndVersion() throws Exception {
        // With version in the key, fid 3 points at itself, while 7 and 9 point at 9.
        assertUpgradeFills(new AttRecordDetailHisUpgrade(),
            "select fid, fowndate, fvalue, fmid from t_wtdtd_attrecorddehis",
            "3,2026-01-01,3.0000000000,3", "4,2026-01-02,4.0000000000,4", "5,2026-01-01,5.0000000000,5",
            "7,2026-01-01,7.0000000000,9", "9,2026-01-01,9.0000000000,9");
    }

    @Test
    public void failureIsThrownAsBizExceptionNamingClassAndSqlFile() {
        try {
            // No db.missing.url property is set, so the database call fails and the service is
            // expected to wrap that failure.
            new AttRecordBaseHisUpgrade().upgradeAction("1.0", "1", "missing", "a.sql");
            fail("no KDBizException");
        } catch (KDBizException e) {
            assertEquals("AttRecordBaseHisUpgrade_exception_a.sql", e.getMessage());
            // The cause keeps the database layer's message, which names the missing setting.
            assertTrue(e.getCause().getMessage().contains("db.missing.url"));
        }
    }

    /** Runs the upgrade twice: the first run lands the expected rows, the second adds nothing. */
    private static void assertUpgradeFills(WTCUpgradeService upgrade, String query, String... expected)
        throws SQLException {
        for (int run = 1; run <= 2; run++) {
            upgrade.upgradeAction("1.0", "1", "wtc", "a.sql");
            // Ordering by fid makes the comparison independent of the order in which rows come
            // back.
            assertEquals("run " + run, Arrays.asList(expected), rows(query + " order by fid"));
        }
    }

    private static Connection connect() throws SQLException {
        // Reads the same setting that the route wtc resolves to, so the queries see what the
        // upgrade wrote.
        return DriverManager.getConnection(System.getProperty("db.wtc.url"));
    }

    private static void execute(String sql, Object... params) throws SQLException {
        HRDBUtil.execute(new DBRoute("wtc"), sql, params);
    }

    private static List<String> rows(String query) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (Connection connection = connect(); ResultSet result = connection.createStatement().executeQuery(query)) {
            int columns = result.getMetaData().getColumnCount();
            while (result.next()) {
                StringBuilder row = new StringBuilder(result.getString(1));
                for (int i = 2; i <= columns; i++) {
                    // getString gives null for SQL null, which the builder writes as the text
                    // null, matching the expected strings.
                    row.append(',').append(result.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }
}
