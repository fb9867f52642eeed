-- The tables that the reconciliation common code reads and writes in the "fi" database.
CREATE TABLE IF NOT EXISTS t_frm_task_timespent (
    fid BIGINT,
    fentryid BIGINT NOT NULL PRIMARY KEY,
    fstage VARCHAR(50),
    fplandetailid BIGINT DEFAULT 0 NOT NULL,
    fruleentryid BIGINT DEFAULT 0 NOT NULL,
    fbegin TIMESTAMP,
    fend TIMESTAMP
);
CREATE TABLE IF NOT EXISTS frm_reconciliation_scheme (
    id BIGINT NOT NULL PRIMARY KEY,
    number VARCHAR(50),
    name VARCHAR(200)
);
CREATE TABLE IF NOT EXISTS frm_param (
    orgid BIGINT NOT NULL,
    paramkey VARCHAR(100) NOT NULL,
    paramvalue BOOLEAN,
    PRIMARY KEY (orgid, paramkey)
);
CREATE TABLE IF NOT EXISTS frm_commonfilter (
    id BIGINT NOT NULL PRIMARY KEY,
    condition VARCHAR(2000)
);
CREATE TABLE IF NOT EXISTS frm_datarule_entry (
    id BIGINT NOT NULL PRIMARY KEY,
    ruleid BIGINT NOT NULL,
    commonfilterid BIGINT
);
