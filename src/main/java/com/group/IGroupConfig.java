/*
 * Supplies the display text for a failure code.
 */
package com.group;

public interface IGroupConfig {
    public String getMessage(int code);
}
