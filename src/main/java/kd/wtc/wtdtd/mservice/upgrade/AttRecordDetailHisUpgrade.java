/*
 * Backfills the history detail table t_wtdtd_attrecorddehis from t_wtdtd_attrecordhis with one
 * INSERT ... SELECT, run under a new TX.requiresNew handle. Every source row is copied, and each
 * is linked to the latest row of its owning date, person and version. Failures are logged and
 * rethrown as KDBizException.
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
public class AttRecordDetailHisUpgrade extends WTCUpgradeService {

    private static final Log LOG = LogFactory.getLog(AttRecordDetailHisUpgrade.class);

    /**
     * All rows are inserted, not only the latest. FMID is the largest fid of the row's fowndate,
     * fpersonid and fversionid group, matching the fid AttRecordBaseHisUpgrade selects. Fids 5 and
     * 9 in one group both go in with FMID 9. Fids already present are skipped.
     */
    private static final String sql = "INSERT INTO  t_wtdtd_attrecorddehis ( FID , FOWNDATE , FATTITEMTYPE , "
        + "FATTITEMVID , FATTITEMID , FVALUE , FVALUESECOND , FVALUESTRING ,  FSOURCEATTITEMIDS , FMID ) select   t"
        + ".fid , t.fowndate , t.fattitemtype , t.fattitemvid"
        + " , t.fattitemid , t.fvalue , t.fvaluesecond , t.fvaluestring ,  t.fsourceattitemids , a.fmid from "
        + "t_wtdtd_attrecordhis t inner join   (select fowndate ,fpersonid ,fversionid, max(fid) FMID "
        + "  from t_wtdtd_attrecordhis group by fowndate , fpersonid ,fversionid  ) a on t.fowndate =a.fowndate and t"
        + ".fpersonid =a.fpersonid and t.fversionid = a.fversionid left join t_wtdtd_attrecorddehis cc on cc.fid = t"
        + ".fid where cc.fid is null ;";

    @Override
    public void upgradeAction(String ver, String iteration, String dbKey, String sqlFileName)  {
        try (TXHandle required = TX.requiresNew()) {
            try {
                DBRoute dbRoute = new DBRoute(dbKey);
                HRDBUtil.execute(dbRoute, sql, null);
            } catch (Exception e) {
                // Example: b.sql yields AttRecordDetailHisUpgrade_exception_b.sql.
                String errorCode = "AttRecordDetailHisUpgrade_exception_" + sqlFileName;
                LOG.error(errorCode, e);
                throw new KDBizException(e, new ErrorCode("AttRecordDetailHisUpgrade", errorCode));
            }
        }

    }
}
