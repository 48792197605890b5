/*
 * Backfills the history base table t_wtdtd_attrecordbasehis from t_wtdtd_attrecordhis with one
 * INSERT ... SELECT, run under a new transaction handle from TX.requiresNew. upgradeAction routes
 * the statement to the dbKey database through HRDBUtil and turns any failure into a logged
 * KDBizException. Source fids already in the target are skipped, so a second run adds only the
 * rows still missing.
 */
package kd.wtc.wtdtd.mservice.upgrade;

import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRDBUtil;
import kd.wtc.wtbs.business.upgrade.WTCUpgradeService;

/**
 * @Description :考勤精简记录-计算记录历史表，历史数据补偿
 */
public class AttRecordBaseHisUpgrade extends WTCUpgradeService {

    private static final Log LOG = LogFactory.getLog(AttRecordBaseHisUpgrade.class);

    //fperperiodenddate fperperiodbegindate，fattperattperiodid修改为默认值
    private static final String sql = "insert into t_wtdtd_attrecordbasehis ( FID , FCALCULATEDATE , FRECKONERID , FPERSONID , FORGID , FOWNDATE , FSHIFTVID , FSHFITID , FDEPARTMENTVID , FCOMPANYVID , FPOSITIONVID , FJOBVID , FMODE , FVERSIONID , FPERATTPERIODID , FPERPERIODENDDATE , FPERPERIODBEGINDATE, FATTPERATTPERIODID , FMANAGESCOPEVID , FAFFILIATEADMINORGVID , FATTFILEID , FATTFILEVID , FDATEATTR , FCREATETIME , FDATETYPE ) select t.fid , t.fcalculatedate , t.freckonerid , t.fpersonid , t.forgid , t.fowndate , t.fshiftvid , t.fshfitid , t.fdepartmentvid , t.fcompanyvid , t.fpositionvid , t.fjobvid , t.fmode , t.fversionid , t.fperattperiodid , null " +
            "fperperiodenddate , null fperperiodbegindate , ' ' fattperattperiodid , t.fmanagescopevid , t.faffiliateadminorgvid , t.fattfileid , t.fattfilevid , 0 fdateattr " +
            ", t.fcreatetime , 0 fdatetype " +
            "from t_wtdtd_attrecordhis t inner join " +
            "( select fowndate , fpersonid , fversionid , max(fid) fid from t_wtdtd_attrecordhis group by fowndate , fpersonid , fversionid ) a on t.fid = a.fid " +
            "left join t_wtdtd_attrecordbasehis cc on cc.fid = t.fid where cc.fid is null ;";

    @Override
    public void upgradeAction(String ver, String iteration, String dbKey, String sqlFileName)  {
        try (TXHandle required = TX.requiresNew()) {
            try {
                DBRoute dbRoute = new DBRoute(dbKey);
                // Only the row with the largest fid in each fowndate, fpersonid and fversionid
                // group is copied; fids 5 and 9 in one group copy only fid 9. The two period dates
                // become null, fattperattperiodid a single space, and fdateattr and fdatetype 0.
                HRDBUtil.execute(dbRoute, sql, null);
            } catch (Exception e) {
                // The SQL file name makes the code distinct per script, e.g. a.sql gives
                // AttRecordBaseHisUpgrade_exception_a.sql.
                String errorCode = "AttRecordBaseHisUpgrade_exception_" + sqlFileName;
                LOG.error(errorCode, e);
                // The original exception is kept as the cause, so the upgrade caller sees the
                // database error behind the business error.
                throw new KDBizException(e, new ErrorCode("AttRecordBaseHisUpgrade", errorCode));
            }
        }
    }
}
