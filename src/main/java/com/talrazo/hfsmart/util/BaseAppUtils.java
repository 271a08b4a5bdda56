/*
 * Empty class with only a no-argument constructor and no state.
 */
package com.talrazo.hfsmart.util;

public class BaseAppUtils {

    public BaseAppUtils() {
    }

}
