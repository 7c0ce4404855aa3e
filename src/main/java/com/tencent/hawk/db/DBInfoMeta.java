/*
 * Holds the shared names for the step-event database: file name, table name, schema version and
 * column names. Code that builds or queries the table reads these constants so that every
 * statement uses the same strings.
 */
package com.tencent.hawk.db;

public class DBInfoMeta {

    public static final String DBName = "tapm.db";
    public static final String DBTable = "StepEventTbl";
    public static final int DBVersion = 3;
    //database columns
    public static final String PKEY_ID = "Id";
    /**
     * The column strings are short and differ from the Java names. For example,
     * KEY_Linked_SessionId names the column LkId and KEY_NetworkType names Nt.
     */
    public static final String KEY_SessionId = "SId";
    public static final String KEY_StepID = "StepId";
    public static final String KEY_StepMsg = "StepMsg";
    public static final String KEY_StepTimeStamp = "StepTimestamp";
    public static final String KEY_StepSpanTime = "StepSpanTime";
    public static final String KEY_StepRand = "StepRand";
    public static final String KEY_ExtId = "ExtUId";
    public static final String KEY_Status = "Status";
    public static final String KEY_NetworkType = "Nt";
    public static final String KEY_Linked_SessionId = "LkId";
    public static final String KEY_UniqueSessionId = "USid";
    public static final String KEY_Code = "Code";
    public static final String KEY_Committed = "Committed";

}
