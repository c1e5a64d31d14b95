package com.soltano.dom.xscenario;

import com.soltano.dom.uiml.UIMLElement;

/**
 * A task of a scenario.
 */
public class Task extends UIMLElement {
}
