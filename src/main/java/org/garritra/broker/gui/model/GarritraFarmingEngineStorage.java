package org.garritra.broker.gui.model;

import java.util.Hashtable;
import java.util.Map;

import org.garritra.broker.common.GarritraFarmingEngine;

/**
 * The engines of the applications opened in the console, by application id.
 */
public class GarritraFarmingEngineStorage {

    private static Map engines = new Hashtable();

    public static void setEngine(String applicationId, GarritraFarmingEngine engine) {
        engines.put(applicationId, engine);
    }

    /**
     * @return the application's engine, null when none is stored
     */
    public static GarritraFarmingEngine getEngine(String applicationId) {
        return (GarritraFarmingEngine) engines.get(applicationId);
    }
}
