/*
 * Serializable root for the model classes, with a fixed serialVersionUID.
 */
package com.brasanix.discuz.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
