package org.garritra.broker.gui.util;

public interface Constants {

    /**
     * Defines the relative base path of the icon image used in the gui.
     */
    public static final String IMAGE_BASE_DIR = ClassLoader.getSystemClassLoader()
    .getResource("images").toString();
    /**
     * DOM builder API dependent.
     */
    public static final String TEXT_NODE = "Text.Node";
    
    /**
     * Xpath string prefixes of xpml.
     */
    public static final String XPML = "xpml";
    /**
     * XpathString prefixes.
     */
    public static final String XGRL = "ServiceDescription";
    /**
     * XCL constants.
     */
    public static final String XCL = "CredentialDescription";
    /**
     * JSDL constants
     */
    public static final String JSDL = "JobDefinition";
    /**
     * ADL.
     */
    public static final String ADL = "ApplicationDescription";
    
    /**
     * Chart type keys that BrokerChartFactory.createChart dispatches on. Renaming one changes what
     * callers must pass.
     */
    public static final String STAT_JOB_PIE = "jobPie";
    public static final String STAT_JOB_BAR = "jobBar";
    public static final String STAT_JOB_XY = "jobXY";
    public static final String STAT_SERVER_XY = "serverXY";
    public static final String STAT_TOTAL_RESOURCE = "totalResourceXY";
    public static final String STAT_QOS = "qos";
    
    public static final String LINE_BREAK = "\n";
    
    public static final long SAFE_SLEEP = 200;       //sleep interval in milliseconds
    public static final double GUI_VERSION = 1.0;
    
}
