/*
 * Backfills the current base table t_wtdtd_attrecordbase from t_wtdtd_attrecord with one INSERT
 * ... SELECT, run under a new transaction handle from TX.requiresNew. upgradeAction routes it to
 * the dbKey database through HRDBUtil and rethrows any failure as a logged KDBizException. Rows
 * whose fid is already in the target are left out, so repeated runs do not duplicate data.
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
 * @Description :考勤精简记录-计算记录当前表，历史数据补偿
 */
public class AttRecordBaseUpgrade extends WTCUpgradeService {

    private static final Log LOG = LogFactory.getLog(AttRecordBaseUpgrade.class);

    /**
     * Groups only by fowndate and fpersonid, since the current table is grouped without a version.
     * The largest fid per group is copied, e.g. fids 3 and 7 copy only 7. Period dates and
     * fattperattperiodid come from the source row, while fdateattr and fdatetype are fixed at 0.
     */
    private static final String sql = "insert into t_wtdtd_attrecordbase ( FID , FCALCULATEDATE , FRECKONERID "
        + ", FPERSONID , FORGID , FOWNDATE , FSHIFTVID , FSHFITID , FDEPARTMENTVID , FCOMPANYVID , FPOSITIONVID "
        + ", FJOBVID, FMODE , FVERSIONID , FPERATTPERIODID , FPERPERIODENDDATE , FPERPERIODBEGINDATE "
        + ", FATTPERATTPERIODID ,  FMANAGESCOPEVID ,  FAFFILIATEADMINORGVID ,  FATTFILEID , FATTFILEVID "
        + ", FDATEATTR , FCREATETIME , FDATETYPE ) select t.fid , t.fcalculatedate , t.freckonerid , t"
        + ".fpersonid , t.forgid , t.fowndate , t.fshiftvid , t.fshfitid , t.fdepartmentvid , t.fcompanyvid , t"
        + ".fpositionvid , t.fjobvid , t.fmode , t.fversionid , t.fperattperiodid , t.fperperiodenddate"
        + ",t.fperperiodbegindate , t.fattperattperiodid ,  t.fmanagescopevid , t.faffiliateadminorgvid , t"
        + ".fattfileid , t.fattfilevid , 0 fdateattr "
        + ", t.fcreatetime , 0 fdatetype from t_wtdtd_attrecord t inner join ( select "
        + "fowndate , fpersonid , max(fid) fid from t_wtdtd_attrecord group by fowndate , fpersonid ) a on "
        + "t.fid = a.fid left join t_wtdtd_attrecordbase cc on cc.fid = t.fid where cc.fid is null ;";

    @Override
    public void upgradeAction(String ver, String iteration, String dbKey, String sqlFileName)  {
        try (TXHandle required = TX.requiresNew()) {
            try {
                DBRoute dbRoute = new DBRoute(dbKey);
                HRDBUtil.execute(dbRoute, sql, null);
            } catch (Exception e) {
                // The code includes sqlFileName, so a log entry shows which upgrade script failed.
                String errorCode = "AttRecordBaseUpgrade_exception_" + sqlFileName;
                LOG.error(errorCode, e);
                throw new KDBizException(e, new ErrorCode("AttRecordBaseUpgrade", errorCode));
            }
        }


    }
}
