/*
 * An empty Serializable type that declares no fields or methods.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;

public class ExtensionBean implements Serializable {
}
