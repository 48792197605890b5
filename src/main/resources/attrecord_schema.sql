-- PostgreSQL schema of the six attendance record tables that the four upgrade services read and
-- fill: the old wide tables t_wtdtd_attrecord and t_wtdtd_attrecordhis, and the slimmed base and
-- detail tables made from them. Only the columns that the upgrade statements name.

create table if not exists t_wtdtd_attrecord (
    fid bigint primary key, fcalculatedate timestamp, freckonerid bigint, fpersonid bigint,
    forgid bigint, fowndate date, fshiftvid bigint, fshfitid bigint, fdepartmentvid bigint,
    fcompanyvid bigint, fpositionvid bigint, fjobvid bigint, fmode varchar(50), fversionid bigint,
    fperattperiodid bigint, fperperiodenddate date, fperperiodbegindate date,
    fattperattperiodid varchar(50), fmanagescopevid bigint, faffiliateadminorgvid bigint,
    fattfileid bigint, fattfilevid bigint, fcreatetime timestamp,
    fattitemtype varchar(50), fattitemvid bigint, fattitemid bigint, fvalue numeric(23, 10),
    fvaluesecond numeric(23, 10), fvaluestring varchar(255), fvaluelong text, fsourceattitemids text
);

-- The history wide table has the same columns as the current one.
create table if not exists t_wtdtd_attrecordhis (like t_wtdtd_attrecord including all);

create table if not exists t_wtdtd_attrecordbase (
    fid bigint primary key, fcalculatedate timestamp, freckonerid bigint, fpersonid bigint,
    forgid bigint, fowndate date, fshiftvid bigint, fshfitid bigint, fdepartmentvid bigint,
    fcompanyvid bigint, fpositionvid bigint, fjobvid bigint, fmode varchar(50), fversionid bigint,
    fperattperiodid bigint, fperperiodenddate date, fperperiodbegindate date,
    fattperattperiodid varchar(50), fmanagescopevid bigint, faffiliateadminorgvid bigint,
    fattfileid bigint, fattfilevid bigint, fdateattr integer, fcreatetime timestamp, fdatetype integer
);

-- The history base table has the same columns as the current one.
create table if not exists t_wtdtd_attrecordbasehis (like t_wtdtd_attrecordbase including all);

create table if not exists t_wtdtd_attrecorddetail (
    fid bigint primary key, fowndate date, fattitemtype varchar(50), fattitemvid bigint,
    fattitemid bigint, fvalue numeric(23, 10), fvaluesecond numeric(23, 10),
    fvaluestring varchar(255), fvaluelong text, fsourceattitemids text, fmid bigint
);

create table if not exists t_wtdtd_attrecorddehis (
    fid bigint primary key, fowndate date, fattitemtype varchar(50), fattitemvid bigint,
    fattitemid bigint, fvalue numeric(23, 10), fvaluesecond numeric(23, 10),
    fvaluestring varchar(255), fsourceattitemids text, fmid bigint
);
