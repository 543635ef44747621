package org.garritra.broker.util.dispatchers;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.garritra.broker.common.security.UserCredential;

/**
 * Base for running commands and staging files on one host. getInstance picks a local or an SSH
 * implementation by host name.
 */
public abstract class DispatchUtil {

    /**
     * Constructor
     */
    public DispatchUtil() {
    }
  
  /**
   * The name is matched case-insensitively against "localhost" and the local host's name and
   * address. Any match gives LocalDispatchUtil, anything else SSHDispatchUtil. For example,
   * "LOCALHOST" gives the local one and any other machine's name gives SSH. A null hostname throws
   * NullPointerException. Each call returns a new, unconnected instance, so connect must be called
   * before use.
   */
  public static final DispatchUtil getInstance(String hostname)
  {
    DispatchUtil disp=null;
    InetAddress address=null;
    try{
        address=InetAddress.getLocalHost();
    }catch(UnknownHostException e)
    {
      
    }
    // Because || short-circuits, "localhost" is accepted before the local host's name or address
    // is read.
    if(hostname.equalsIgnoreCase("localhost")||address!=null&&(hostname.equalsIgnoreCase(address.getHostName())||hostname.equalsIgnoreCase(address.getHostAddress())))
      disp=new LocalDispatchUtil();
    else
        disp = new SSHDispatchUtil();
    return disp;
  }
     
    /**
     * Establish a connection to the specified host and authenticate
     * using the supplied credential. 
     * 
     * @param host  address/name of the host to connect to
     * @param credential user credential
     * 
     * @throws Exception
     */
    public abstract void connect(String host, UserCredential credential)
                                                            throws Exception;
    
    /**
     * Disconnect from the host.
     */
    public abstract void disconnect();
    
    /**
     * Execute a command on the remote/local host
     * 
     * @param cmd command to be executed
     * @throws Exception
     */
    public abstract void executeCmd(String cmd) throws Exception;
    
    /**
     * Execute a command on the remote/local host and retrieve the result
     * 
     * @param cmd command to be executed
     * @return result string
     * @throws Exception
     */
    public abstract String executeAndGetResult(String cmd, long timeout) throws Exception;
    
    /**
     * Stage in a file from a remote location specified by <code>srcUrl</code>
     * to local destination indicated by <code>destPath</code>
     * 
     * @param srcUrl source location
     * @param destPath destination location
     * @throws Exception
     */
    public abstract void stageIn(String srcUrl, String destPath) throws Exception;
    
    /**
     * Stage out a file from local location designated by <code>srcPath</code> 
     * to the remote location indicated by <code>destURL</code>
     * 
     * @param srcPath source location
     * @param destURL destination location
     * @throws Exception
     */
    public abstract void stageOut(String srcPath, String destURL)
                                                        throws Exception;
    
    /**
     * Checks for file existence
     * 
     * @param localPath
     * @return true if file exists else false
     * @throws Exception
     */
    public abstract boolean detectFile(String localPath, long duration) throws Exception;
    
    /**
     * Makes a directory
     * 
     * @param dirPath Path where the directory is to be created
     * @throws Exception 
     */
    public abstract void makeDir(String dirPath) throws Exception;
    
    
    /**
     * Resolve path reference on remote host (~/relative paths/symbolic links)
     * 
     * @param pathSpec Pathname to resolve
     * @param isFullyQualify true if fully qualified pathname is needed
     * @return resolved path reference
     */
    public abstract String resolvePath(String pathSpec, boolean isFullyQualify)
                                                            throws Exception;
}
