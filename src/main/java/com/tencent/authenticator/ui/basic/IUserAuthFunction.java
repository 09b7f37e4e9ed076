/*
 * Declares an interface with no members, so implementing it adds no required methods.
 */
package com.tencent.authenticator.ui.basic;

public interface IUserAuthFunction {
}
