package com.lorreno.controller.support;

import com.lorreno.controller.event.Listener;

/**
 * Interface of controller's listener
 *
 */
public interface ControllerListener extends Listener {

}
