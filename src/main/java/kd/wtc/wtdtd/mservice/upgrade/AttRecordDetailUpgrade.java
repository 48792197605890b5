/*
 * Backfills the current detail table t_wtdtd_attrecorddetail from t_wtdtd_attrecord with one
 * INSERT ... SELECT, run under a new TX.requiresNew handle. Every source row is copied and linked
 * through FMID to the latest row of its date and person. Errors are logged and rethrown as
 * KDBizException.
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
public class AttRecordDetailUpgrade extends WTCUpgradeService {

    private static final Log LOG = LogFactory.getLog(AttRecordDetailUpgrade.class);

    /**
     * FMID is the largest fid per fowndate and fpersonid, matching the row AttRecordBaseUpgrade
     * copies. Rows fid 3 and 7 both go in with FMID 7. The left join skips fids already in the
     * detail table.
     */
    private static final String sql = "INSERT INTO  t_wtdtd_attrecorddetail ( FID , FOWNDATE , FATTITEMTYPE , "
        + "FATTITEMVID , FATTITEMID , FVALUE , FVALUESECOND , FVALUESTRING , FVALUELONG , FSOURCEATTITEMIDS , FMID )"
        + " select   t.fid , t.fowndate , t.fattitemtype , t.fattitemvid "
        + ", t.fattitemid , t.fvalue , t.fvaluesecond , t.fvaluestring , t.fvaluelong , t.fsourceattitemids , a.fmid "
        + "from t_wtdtd_attrecord t inner join   (select fowndate ,fpersonid "
        + ",max(fid) FMID   from t_wtdtd_attrecord group by fowndate , fpersonid  ) a on "
        + "t.fowndate =a.fowndate and t.fpersonid =a.fpersonid left join t_wtdtd_attrecorddetail cc on cc.fid = t"
        + ".fid where cc.fid is null ;";

    @Override
    public void upgradeAction(String ver, String iteration, String dbKey, String sqlFileName)  {
        try (TXHandle required = TX.requiresNew()) {
            try {
                DBRoute dbRoute = new DBRoute(dbKey);
                HRDBUtil.execute(dbRoute, sql, null);
            } catch (Exception e) {
                String errorCode = "AttRecordDetailUpgrade_exception_" + sqlFileName;
                LOG.error(errorCode, e);
                // The error code carries the SQL file name, so the failing script can be found.
                throw new KDBizException(e, new ErrorCode("AttRecordDetailUpgrade", errorCode));
            }
        }

    }
}
