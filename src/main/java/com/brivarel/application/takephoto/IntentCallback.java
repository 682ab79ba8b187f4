/*
 * Single-method callback through which finished work reports back, passing its caller.
 */
package com.brivarel.application.takephoto;

public interface IntentCallback {

    public abstract void dataDone( Object caller );

}
