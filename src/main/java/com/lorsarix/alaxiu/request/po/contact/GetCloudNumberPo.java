/*
 * Empty class with no fields or methods, passed as the parameter object for the cloud-number
 * request.
 */
package com.lorsarix.alaxiu.request.po.contact;

public class GetCloudNumberPo {

}
