/*
 * Provides an internal frame in which the user picks the application, service and credential XML
 * files and then starts the broker. Three Select buttons share one file chooser and fill their
 * matching text fields. Start runs a background thread that rotates the log, parses the three
 * files into a new engine and stores it under the application id. It then opens that application's
 * monitor and disposes this frame. If anything fails, the message goes to the log pane and the
 * button comes back as "Retry".
 */
package org.garritra.broker.gui.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.log4j.PropertyConfigurator;
import org.garritra.broker.common.GarritraFarmingEngine;
import org.garritra.broker.gui.model.GarritraFarmingEngineStorage;
import org.garritra.broker.gui.model.XmlFileFilter;
import org.garritra.broker.gui.util.BaseUtil;
import org.garritra.broker.gui.util.Constants;

/**
 * Internal frame used to specify the xpml, xgrl and xcl files.
 * 
 * 
 */

public class ApplicationConfigurator extends JInternalFrame{

    /**
     * Read-only log area that collects the start-up messages and errors.
     */
    private JTextArea logPane = new JTextArea(3,1);
    /**
     * Set only after a start succeeds, just before the frame is disposed.
     */
    private String applicationId;                       //associated application id with this config UI
    public ApplicationConfigurator() {
        // Title, then resizable, closable, maximizable and iconifiable.
        super("Application Configuration", true, true, true, true);
        init();
    }
    
    /**
     * Sets the application id associated with this configurator. 
     * @param appId the application id
     */
    private void setApplicationId(String appId) {
        this.applicationId = appId;
    }
    /**
     * Returns the application id which defined by xpml
     * @return the application id
     */
    private String getApplicationId() {
        return applicationId;
    }
    /**
	 * Initializes the entire UI components.
	 */
    private void init() {
        setFrameIcon(BaseUtil.createIcon(Constants.IMAGE_BASE_DIR, "config", "gif"));
        JPanel filePanel = new JPanel();
        final JButton appBtn = new JButton("Select");
		final JButton credBtn = new JButton("Select");
		final JButton serviceBtn = new JButton("Select");
		final JTextField appField = new JTextField();
		final JTextField credField = new JTextField();
		final JTextField serviceField = new JTextField();
		// A single chooser is shared by all three buttons, so each dialog opens in the directory
		// last browsed.
		final JFileChooser fileChooser = new JFileChooser(); 
		fileChooser.setCurrentDirectory(new File("."));
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setFileFilter(new XmlFileFilter());

		// GridLayout fills row by row, so the add order below pairs each label with its field and
		// button.
		filePanel.setLayout(new GridLayout(3,3));
		filePanel.add(new JLabel("XPML/JSDL/ADL (Application Description)"));
		filePanel.add(appField);
		filePanel.add(appBtn);
		filePanel.add(new JLabel("XGRL (Service Description)"));
		filePanel.add(serviceField);
		filePanel.add(serviceBtn);
		filePanel.add(new JLabel("XCL (Credential Description)"));
		filePanel.add(credField);
		filePanel.add(credBtn);
		
		//register the handlers
		appBtn.addActionListener(new ActionListener() {

		    public void actionPerformed(ActionEvent event) {
		        // A cancelled dialog leaves the field's earlier text unchanged.
		        int option = fileChooser.showOpenDialog(ApplicationConfigurator.this);
		        if (option == JFileChooser.APPROVE_OPTION) {
		            appField.setText(fileChooser.getSelectedFile().getAbsolutePath());
		        }
		    }
		    
		});
		
		credBtn.addActionListener(new ActionListener() {

		    public void actionPerformed(ActionEvent  event) {
		        int option = fileChooser.showOpenDialog(ApplicationConfigurator.this);
		        if (option == JFileChooser.APPROVE_OPTION) {
		            credField.setText(fileChooser.getSelectedFile().getAbsolutePath());
		        }
		    }
		});
		
		serviceBtn.addActionListener(new ActionListener() {

		    public void actionPerformed(ActionEvent  event) {
		        int option = fileChooser.showOpenDialog(ApplicationConfigurator.this);
		        if (option == JFileChooser.APPROVE_OPTION) {
		            serviceField.setText(fileChooser.getSelectedFile().getAbsolutePath());
		        }
		    }
		});
		
		
		//diaplay action buttons
		JPanel actionPanel = new JPanel();
        final JButton submitBtn = new JButton("Start Aplication");
        
        submitBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                            
                // Parsing and start-up run on a separate thread so the event thread is not blocked
                // while files are read.
                final Thread prepareThread = new Thread(new Runnable(){  //a separate thread takes care of all start up work

                    public void run() {
                        // Called on every attempt, retries included, so each attempt gets its own
                        // broker.log.
                        cleanLog();                  //clean up previous log information
                        try{	
                            GarritraFarmingEngine gfe = new GarritraFarmingEngine();	
                						    // Arguments are passed in application, service,
                						    // credential order, which differs from the row order
                						    // on screen.
                						    gfe.parse(appField.getText(), serviceField.getText(), credField.getText());//parses the files
                            String appId = gfe.getApplication().getId();
                            // Registers the engine under the application id parsed from the file,
                            // so the monitor opened next can find it by that id.
                            GarritraFarmingEngineStorage.setEngine(appId, gfe);
                            
                            setApplicationId(appId);
                            ApplicationMonitor monitorWindow = ApplicationMonitor.getInstance(appId);
                            monitorWindow.setVisible(true);
                            //add to the broker console
                            BrokerConsole.addFrame(monitorWindow);
                            // setSelected can throw PropertyVetoException; the catch below reports
                            // that like a parse failure.
                            monitorWindow.setSelected(true);
                            // Disposed only on success; on failure the frame stays open so the
                            // paths can be corrected.
                            dispose();
                		} catch(Exception e){
                		    e.printStackTrace();
                		    logPane.append("[ERROR]"+"\r\n");
                		    logPane.append(e.getMessage()+"\r\n");
                		    // The button is re-enabled only here, so a successful start leaves it
                		    // disabled until the frame is gone.
                		    submitBtn.setText("Retry");
                		    submitBtn.setEnabled(true);
                		}
                    }
                });
                submitBtn.setText("Starting Broker...");
                // Disabled before the thread starts, which blocks a second click from launching a
                // parallel start.
                submitBtn.setEnabled(false);
                logPane.append("[INFO] Initializing Garritra Broker...");
                prepareThread.start();
            }
            
        });
        actionPanel.add(submitBtn);
		
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(filePanel, BorderLayout.CENTER);
        centerPanel.add(actionPanel, BorderLayout.SOUTH);
        
        //create the broker loggin console
		logPane.setEditable(false);
		JScrollPane logger = new JScrollPane(logPane);
		logger.setBorder(BorderFactory.createTitledBorder("Broker Logger"));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(centerPanel, BorderLayout.NORTH);
		getContentPane().add(logger, BorderLayout.CENTER);
		setSize(450,450);
		// Closing the frame releases it instead of just hiding it.
		setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
    }
    /**
     * Cleans up the log information on the console before each application execution.
     *
     */
    private void cleanLog() {
        // The log path is relative, so it resolves against the process working directory.
        File file = new File("broker.log");
        if(file.exists()) {
            file.renameTo(new File("broker"+System.currentTimeMillis()+".log"));//log file with names like broker1234569889.log where the last number is the timestamp.
            // Reopens the log, so this execution writes a new broker.log.
            PropertyConfigurator.configure(ApplicationConfigurator.class.getResource("/Broker.log4j.properties"));
        }
    }  
}
