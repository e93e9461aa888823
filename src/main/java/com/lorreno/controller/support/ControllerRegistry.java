/*
 * Maps string keys to controllers. register keeps the first controller for a key and ignores later
 * ones until unregister removes it, and getController returns null for an unknown key.
 */
package com.lorreno.controller.support;

import java.util.HashMap;
import java.util.Map;

public class ControllerRegistry {

    private Map<String, BaseController> controllers = new HashMap<String, BaseController>();

    public void register(String key, BaseController controller) {
        if (!controllers.containsKey(key)) {
            controllers.put(key, controller);
        }
    }

    public void unregister(String key) {
        controllers.remove(key);
    }

    public BaseController getController(String key) {
        return controllers.get(key);
    }
}
