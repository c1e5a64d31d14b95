package com.soltano.dom.uiml;

/**
 * An event of a part; the handlers that run on it are its children.
 */
public class Event extends UIMLElement {
}
