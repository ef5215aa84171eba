/*
 * Implements LoginContract.Model, which declares no methods, so instances carry no state or
 * behaviour.
 */
package com.lorlenix.wygamesdk.login.first;

public class EmptyModel implements LoginContract.Model {

}
