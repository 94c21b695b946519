package com.lorsarix.alaxiu.request.po.contact;

/**
 * Has no fields, so an instance adds no parameters to the deleted-list request.
 */
public class GetDeletedListPo {

}
