/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.norvarel.lansarex.net.bean.account;

public class AccountStub {
}
