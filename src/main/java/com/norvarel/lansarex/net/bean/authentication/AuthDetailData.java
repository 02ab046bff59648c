/*
 * Adds no members to AuthUploadData, so it holds exactly the same fields.
 */
package com.norvarel.lansarex.net.bean.authentication;

public class AuthDetailData extends AuthUploadData {
}
