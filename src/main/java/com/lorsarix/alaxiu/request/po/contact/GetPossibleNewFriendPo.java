/*
 * Empty class with no fields or methods, passed as the parameter object for the
 * possible-new-friend request.
 */
package com.lorsarix.alaxiu.request.po.contact;

public class GetPossibleNewFriendPo {

}
